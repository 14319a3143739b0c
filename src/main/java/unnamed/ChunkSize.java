package unnamed;

/** The record of a point in the buffers and files of the indexer: x, y, z as doubles, with or without colour. */
public enum ChunkSize {
	XYZ(24), XYZ_RGB(27);

	private final int bytes;

	ChunkSize(final int bytes) {
		this.bytes = bytes;
	}

	/** @return the bytes of one point */
	public int bytes() {
		return bytes;
	}

	public OutputFormat format() {
		return OutputFormat.FLAT;
	}
}
