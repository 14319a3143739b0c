package unnamed;

/** A running position: where a scan or a walk over items has got to. */
public class IndexOffset {

	private int value;

	public IndexOffset() {
		this(0);
	}

	public IndexOffset(int start) {
		this.value = start;
	}

	public int get() {
		return value;
	}

	public void reset(int start) {
		value = start;
	}

	/** Moves one position on and gives the new position. */
	public int increment() {
		return ++value;
	}
}
