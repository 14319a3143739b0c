package unnamed;

/** How the cache keeps an imported model: whether its documents are marked clean once imported. */
public class CacheOptions {
	private boolean cleanAfterImport = true;

	/** Whether the documents read from the file (not made new) are marked unchanged after the import. */
	public boolean isCleanAfterImport() {
		return cleanAfterImport;
	}
}
