package unnamed;

import java.util.prefs.Preferences;

/** Keeps the settings of the manipulator tools in the user's preferences. */
public class PreferenceWriter {

    private static final String SNAP_ENABLED = "snapEnabled";

    private static Preferences node() {
        return Preferences.userNodeForPackage(PreferenceWriter.class);
    }

    /** Whether the steps of the manipulator snap, as last saved (off when never saved). */
    public static boolean loadSnapEnabled() {
        return node().getBoolean(SNAP_ENABLED, false);
    }

    public static void saveSnapEnabled(final boolean enabled) {
        node().putBoolean(SNAP_ENABLED, enabled);
    }
}
