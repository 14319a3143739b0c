package unnamed;

/** A span of time in milliseconds. */
public class TimeRange {

	private final long start;
	private final long end;

	public TimeRange(final long start, final long end) {
		this.start = start;
		this.end = end;
	}

	public long getStart() {
		return start;
	}

	public long getEnd() {
		return end;
	}
}
