package unnamed;

import java.util.ArrayList;
import java.util.prefs.Preferences;

/** The settings of the viewer window, kept in the user's preferences. */
public final class ViewerSettings {

	private static final Preferences PREFS = Preferences.userNodeForPackage(ViewerSettings.class).node("viewer");

	/** Whether the viewer shows the 3D view beside its table. */
	public static boolean splitView = PREFS.getBoolean("splitView", true);

	private ViewerSettings() {
	}

	/** The columns of the table ("key" or "key:type"); null when none are set. */
	public static String[] getColumns() {
		String columns = PREFS.get("columns", null);
		return columns == null ? null : ConfigParser.parseList(columns).toArray(new String[0]);
	}

	/** The column names that the search looks in, comma separated; null for all. */
	public static String getColumnText() {
		return PREFS.get("searchColumns", null);
	}

	public static boolean isSorted() {
		return PREFS.getBoolean("sorted", false);
	}

	/** The index of the column that the table is sorted by. */
	public static int getSortMode() {
		return PREFS.getInt("sortColumn", 0);
	}

	/** The colours offered for the highlights, as "#rrggbb" texts. */
	public static ArrayList<String> getColorPresets() {
		return ConfigParser.parseList(PREFS.get("colors", "#ff0000,#00ff00,#0000ff,#ffff00"));
	}

	/** The fonts of the table: the name and the size. */
	public static CompletionCallback getFonts() {
		CompletionCallback fonts = new CompletionCallback();
		fonts.put("name", PREFS.get("fontName", "Dialog"));
		fonts.put("size", PREFS.getInt("fontSize", 12));
		return fonts;
	}
}
