package unnamed;

/** Program-wide guard marks that some steps record and others test for; unset (null) until recorded. */
public final class Guard {

	private static volatile int[] state;
	private static volatile Guard[] triggered;

	private Guard() {
	}

	public static int[] state() {
		return state;
	}

	public static int[] getState() {
		return state;
	}

	public static void trigger(final Guard[] guards) {
		triggered = guards;
	}
}
