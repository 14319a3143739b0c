package unnamed;

/** The run mark that the button cell editor tests as it edits. No step of this program records it, so it stays unset (null). */
final class StateUtil {

	private StateUtil() {
	}

	static int[] current() {
		return null;
	}
}
