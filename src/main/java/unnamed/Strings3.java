package unnamed;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The columns and table settings of the data tabs of the main frame. The preferences the user changed override
 * them: "TAB.header" (show the header), "TAB.indent" (pixels), "TAB.autoColumns".
 */
public final class Strings3 {

	public static final PropertyMap preferences = new PropertyMap();

	private static final String[] CHAT = { "name", "time", "sender", DataTable.LAYOUT_COLUMN };
	private static final String[] FILE = { "name", "size", "type", "modified", "path" };
	private static final String[] MEDIA = { "name", "type", "duration", "size", "path" };
	private static final String[] SESSION = { "name", "start", "end", "duration" };
	private static final String[] LINK = { "name", "url", "time" };
	private static final String[] PAGE = { "name", "title", "url", "time" };
	private static final String[] PHOTO = { "name", "taken", "size", "path" };
	private static final String[] HISTORY = { "name", "time", "action", DataTable.LAYOUT_COLUMN };
	private static final String[] ARCHIVE = { "name", "size", "entries", "path" };

	private Strings3() {
	}

	private static boolean header(final String tab) {
		return preferences.getBoolean(tab + ".header", true);
	}

	private static int indent(final String tab) {
		return preferences.getInt(tab + ".indent", 16);
	}

	private static boolean autoColumns(final String tab) {
		return preferences.getBoolean(tab + ".autoColumns", false);
	}

	/** The columns that may be moved: all but the first. */
	private static ArrayList<String> movable(final String[] columns) {
		return new ArrayList<>(Arrays.asList(columns).subList(1, columns.length));
	}

	private static PropertyMap table(final int rowHeight) {
		final PropertyMap m = new PropertyMap();
		m.put("rowHeight", rowHeight);
		return m;
	}

	public static String[] getChatColumns() { return CHAT.clone(); }
	public static boolean isChatShowHeader() { return header("chat"); }
	public static int getChatIndent() { return indent("chat"); }
	public static boolean isChatAutoCreateColumns() { return autoColumns("chat"); }
	public static ArrayList<String> getChatReorderableColumns() { return movable(CHAT); }

	public static String[] getFileColumns() { return FILE.clone(); }
	public static boolean isFileShowHeader() { return header("file"); }
	public static int getFileIndent() { return indent("file"); }
	public static boolean isFileAutoCreateColumns() { return autoColumns("file"); }
	public static ArrayList<String> getFileReorderableColumns() { return movable(FILE); }

	public static String[] getMediaColumns() { return MEDIA.clone(); }
	public static boolean isMediaShowHeader() { return header("media"); }
	public static int getMediaIndent() { return indent("media"); }
	public static boolean isMediaAutoCreateColumns() { return autoColumns("media"); }

	public static String[] getSessionColumns() { return SESSION.clone(); }
	public static boolean isSessionShowHeader() { return header("session"); }
	public static int getSessionIndent() { return indent("session"); }
	public static boolean isSessionAutoCreateColumns() { return autoColumns("session"); }
	public static ArrayList<String> getSessionReorderableColumns() { return movable(SESSION); }

	public static String[] getLinkColumns() { return LINK.clone(); }
	public static boolean isLinkShowHeader() { return header("link"); }
	public static int getLinkIndent() { return indent("link"); }
	public static boolean isLinkAutoCreateColumns() { return autoColumns("link"); }
	public static ArrayList<String> getLinkReorderableColumns() { return movable(LINK); }
	public static PropertyMap getLinkTableProperties() { return table(20); }

	public static String[] getPageColumns() { return PAGE.clone(); }
	public static boolean isPageShowHeader() { return header("page"); }
	public static int getPageIndent() { return indent("page"); }
	public static boolean isPageAutoCreateColumns() { return autoColumns("page"); }
	public static ArrayList<String> getPageReorderableColumns() { return movable(PAGE); }

	public static String[] getPhotoColumns() { return PHOTO.clone(); }
	public static boolean isPhotoShowHeader() { return header("photo"); }
	public static int getPhotoIndent() { return indent("photo"); }
	public static boolean isPhotoAutoCreateColumns() { return autoColumns("photo"); }
	public static ArrayList<String> getPhotoReorderableColumns() { return movable(PHOTO); }

	public static String[] getHistoryColumns() { return HISTORY.clone(); }
	public static boolean isHistoryShowHeader() { return header("history"); }
	public static int getHistoryIndent() { return indent("history"); }
	public static boolean isHistoryAutoCreateColumns() { return autoColumns("history"); }
	public static ArrayList<String> getHistoryReorderableColumns() { return movable(HISTORY); }
	public static PropertyMap getHistoryTableProperties() { return table(36); }

	public static String[] getArchiveColumns() { return ARCHIVE.clone(); }
	public static boolean isArchiveShowHeader() { return header("archive"); }
	public static int getArchiveIndent() { return indent("archive"); }
	public static boolean isArchiveAutoCreateColumns() { return autoColumns("archive"); }
	public static PropertyMap getArchiveTableProperties() { return table(20); }

	public static PropertyMap getDefaultTableProperties() { return table(20); }
}
