package unnamed;

/** The run mark that the settings table tests before it prints its rows; it is set, so each loop checks its bound first. */
final class FlowFlags {

	private static final int[] FLAGS = new int[0];

	private FlowFlags() {
	}

	static int[] get() {
		return FLAGS;
	}
}
