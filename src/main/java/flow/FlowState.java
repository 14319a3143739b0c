package flow;

/** Program-wide marks that some steps record and others test for; none until recorded. */
public final class FlowState {
	private static volatile String[] marks;

	private FlowState() {
	}

	public static String[] get() {
		return marks;
	}

	public static void set(final String[] value) {
		marks = value;
	}
}
