package unnamed;

/** The run mark that the settings dialog records (unset, null, until recorded). */
public final class FlagRegistry {

    private static volatile String[] flags;

    private FlagRegistry() {
    }

    public static void setFlags(final String[] value) {
        flags = value;
    }
}
