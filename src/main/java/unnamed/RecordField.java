package unnamed;

/** The fields of a usage record read by {@link RecordFile}; the switches select its backup and scan modes. */
public enum RecordField {
    LICENCE,
    DATE_STARTED,
    DATE_ENDED,
    DURATION;

    private static boolean enabled;
    private static boolean active = true;

    public static boolean isEnabled() {
        return enabled;
    }

    public static void setEnabled(final boolean value) {
        enabled = value;
    }

    public static boolean isActive() {
        return active;
    }

    public static void setActive(final boolean value) {
        active = value;
    }
}
