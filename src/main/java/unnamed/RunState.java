package unnamed;

/** Counters of a run that some checks read; none are kept unless a run sets them. */
public final class RunState {

	private static volatile int[] counters;

	private RunState() {
	}

	/** @return the counters, or null when none are kept */
	public static int[] counters() {
		return counters;
	}
}
