package unnamed;

import java.util.ArrayList;

/**
 * How the main window shows the record tree: its columns, whether it opens expanded, the column it is sorted by,
 * its filters and properties, the icons of its kinds of records, and the scale and step it starts with.
 */
public final class TableSettings {

    /** The icon paths by kind of record. */
    public static PropertyMap iconPaths = new PropertyMap();
    /** The parts of the main window that other windows look up (its view, table, panel, title). */
    public static PropertyMap sharedProperties = new PropertyMap();

    private static String[] columns = { "name", "type", "status" };
    private static boolean autoExpand = true;
    private static int tableIndex;
    private static final ArrayList<String> filters = new ArrayList<>();
    private static final PropertyMap properties = new PropertyMap();
    private static String defaultFilters;
    private static double defaultScale = 1.0;
    private static double defaultStep = 1.0;

    private TableSettings() {
    }

    public static String[] getColumns() {
        return columns.clone();
    }

    public static boolean isAutoExpand() {
        return autoExpand;
    }

    /** The column the table is sorted by. */
    public static int getTableIndex() {
        return tableIndex;
    }

    public static ArrayList<String> getFilters() {
        return filters;
    }

    public static PropertyMap getProperties() {
        return properties;
    }

    /** The filters the search bar offers, as one text; null for the built-in ones. */
    public static String getDefaultFilters() {
        return defaultFilters;
    }

    public static double getDefaultScale() {
        return defaultScale;
    }

    public static double getDefaultStep() {
        return defaultStep;
    }
}
