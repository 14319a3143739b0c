package unnamed;

/** The run mark that the file path panel tests before it checks a path. No step of this program records it, so it stays unset (null). */
final class FlowState {

	private FlowState() {
	}

	static int[] get() {
		return null;
	}
}
