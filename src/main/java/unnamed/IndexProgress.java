package unnamed;

/** Receives the progress of a run of the point indexer: the part read and the part written, and each source begun. */
public class IndexProgress {

	private volatile float read;
	private volatile float written;
	private volatile String source;

	/** @param read the part of the points read, 0..1; @param written the part placed in the index, 0..1 */
	public void accept(final float read, final float written) {
		this.read = read;
		this.written = written;
	}

	public void onSource(final String name) {
		this.source = name;
	}

	public float getRead() {
		return read;
	}

	public float getWritten() {
		return written;
	}

	public String getSource() {
		return source;
	}
}
