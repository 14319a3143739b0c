package unnamed;

/** The run mark that the notification panel tests as it shows its status. No step of this program records it, so it stays unset (null). */
final class StatusText {

	private StatusText() {
	}

	static String current() {
		return null;
	}
}
