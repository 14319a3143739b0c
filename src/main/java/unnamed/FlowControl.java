package unnamed;

/** The run mark that the archive loader tests as it is made. No step of this program records it, so it stays unset (false). */
final class FlowControl {

	private FlowControl() {
	}

	static boolean isActive() {
		return false;
	}
}
