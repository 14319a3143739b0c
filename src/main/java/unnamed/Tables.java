package unnamed;

/** A program-wide run mark that the report exporter records (unset, null, until recorded). */
public final class Tables {

    private static String[] mark;

    private Tables() {
    }

    public static void reset(final String[] value) {
        mark = value;
    }
}
