package unnamed;

/** The widths of the record table's columns and where each column stands, by column name. */
public final class ColumnLayouts {

    private static final int DEFAULT_WIDTH = 120;
    private static final PropertyMap widths = new PropertyMap();

    private ColumnLayouts() {
    }

    /** The width of each column: the one stored for it, else the default. */
    public static PropertyMap getWidths(final String[] columns) {
        final PropertyMap map = new PropertyMap();
        for (final String c : columns) {
            map.put(c, widths.get(c) != null ? widths.get(c) : DEFAULT_WIDTH);
        }
        return map;
    }

    /** The index of each column in the table. */
    public static PropertyMap getMapping(final String[] columns) {
        final PropertyMap map = new PropertyMap();
        for (int i = 0; i < columns.length; i++) {
            map.put(columns[i], i);
        }
        return map;
    }
}
