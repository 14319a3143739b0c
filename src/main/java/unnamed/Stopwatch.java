package unnamed;

/** Measures the time since it was made, in milliseconds. */
public class Stopwatch {

	private final long start = System.currentTimeMillis();

	public long elapsed() {
		return System.currentTimeMillis() - start;
	}
}
