package unnamed;

/** Strings shared by the unit panels; none unless set. */
public final class TableRegistry {

    private static String[] stringTable;

    private TableRegistry() {
    }

    public static String[] getStringTable() {
        return stringTable;
    }

    public static void setStringTable(final String[] table) {
        stringTable = table;
    }
}
