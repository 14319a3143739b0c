package unnamed;

import java.util.prefs.Preferences;

/** Preferences of the user that the preferences dialog switches and that are kept across runs. */
public final class Options {

	private static final Preferences PREFS = Preferences.userNodeForPackage(Options.class);
	private static final String TOGGLE = "toggle";

	private Options() {
	}

	public static boolean isToggleEnabled() {
		return PREFS.getBoolean(TOGGLE, false);
	}

	public static void setToggleEnabled(final boolean enabled) {
		PREFS.putBoolean(TOGGLE, enabled);
	}
}
