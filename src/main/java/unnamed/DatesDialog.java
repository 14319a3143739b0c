package unnamed;

/** The keys of a document node's fields: the file it is stored in and its note. */
public final class DatesDialog {

	public static final String KEY_FILE = "file";
	public static final String KEY_NOTE = "note";

	private DatesDialog() {
	}
}
