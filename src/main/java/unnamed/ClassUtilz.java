package unnamed;

/** The keys of the named properties of a project item ({@link Amount}). */
public final class ClassUtilz {
	/** The path of the file made for the item. */
	public static final String AMOUNT_PATH = "path";
	/** The label of the item. */
	public static final String AMOUNT_LABEL = "label";

	private ClassUtilz() {
	}
}
