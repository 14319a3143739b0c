package unnamed;

/** Measures the time since it was made, or since the given start, in milliseconds. */
public class Stopwatch {

	private final long start;

	public Stopwatch() {
		this(System.currentTimeMillis());
	}

	/** Counts from the start (milliseconds since the epoch). */
	public Stopwatch(final long start) {
		this.start = start;
	}

	public long elapsed() {
		return System.currentTimeMillis() - start;
	}

	public long elapsedMillis() {
		return elapsed();
	}

	/** The time reached so far (the start plus the time since), as a date: what an index's build time holds. */
	public java.util.Date snapshot() {
		return new java.util.Date(start + elapsed());
	}
}
