package app;

/** Program-wide switches read from the rules file. */
public final class AppSettings {

	private static volatile boolean enabled;

	private AppSettings() {
	}

	public static boolean isEnabled() {
		return enabled;
	}

	public static void setEnabled(final boolean value) {
		enabled = value;
	}
}
