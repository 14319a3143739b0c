package unnamed;

/** Strings shared by the property panels; none unless set. */
public final class StringTables {
    private static String[] strings;

    private StringTables() {
    }

    public static String[] getStrings() {
        return strings;
    }

    public static void setStrings(final String[] value) {
        strings = value;
    }
}
