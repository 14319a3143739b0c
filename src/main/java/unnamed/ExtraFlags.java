package unnamed;

/** Whether the extra functions asked for on the command line are on. */
public final class ExtraFlags {
    private static volatile boolean enabled;

    private ExtraFlags() {
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static void setEnabled(final boolean value) {
        enabled = value;
    }
}
