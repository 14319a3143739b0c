package unnamed;

/** The running state of a scan over a list of things: the index it has reached and the flags set on the way. */
public class ScanContext {

	private int index;
	private int flags;

	public ScanContext() {
	}

	public ScanContext(final int index) {
		this.index = index;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(final int index) {
		this.index = index;
	}

	/** Starts a scan at the given index. */
	public void begin(final int start) {
		index = start;
	}

	/** Moves on to the next thing. */
	public void step() {
		index++;
	}

	public int getFlags() {
		return flags;
	}

	public void setFlags(final int flags) {
		this.flags = flags;
	}
}
