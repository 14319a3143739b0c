package unnamed;

/** The kind of tree a point format belongs to, which names the data file of an index. */
public enum TreeType {
	OCTREE("octree.bin"), OCTREE_LEGACY("octree_legacy.bin");

	private final String fileName;

	TreeType(final String fileName) {
		this.fileName = fileName;
	}

	public String getFileName() {
		return fileName;
	}
}
