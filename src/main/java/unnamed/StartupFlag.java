package unnamed;

/** Whether the program starts with the settings of its root folder. */
public final class StartupFlag {

	private static volatile boolean value;

	private StartupFlag() {
	}

	public static void set(final boolean v) {
		value = v;
	}

	public static boolean get() {
		return value;
	}
}
