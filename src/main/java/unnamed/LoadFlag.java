package unnamed;

/** The keys of the properties a document keeps of how it was loaded. */
public final class LoadFlag {
	/** The name of the image file the document was loaded from. */
	public static final String FILE_NAME = "fileName";

	private LoadFlag() {
	}
}
