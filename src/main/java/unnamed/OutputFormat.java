package unnamed;

/** The layouts of the data file of a point index. */
public enum OutputFormat {
	/** All node blocks one after the other, found through the header. */
	FLAT(TreeType.OCTREE.getFileName());

	private final String fileName;

	OutputFormat(final String fileName) {
		this.fileName = fileName;
	}

	public String fileName() {
		return fileName;
	}
}
