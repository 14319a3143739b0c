package unnamed;

/** The mark that the file reader's loops test; it is set unless a step clears it. */
public final class StateFlag {
	private static volatile boolean set = true;

	private StateFlag() {
	}

	public static boolean isSet() {
		return set;
	}

	public static void setSet(final boolean value) {
		set = value;
	}
}
