package unnamed;

/** Flags kept for the menus. */
public final class FlagStore {
    private static int[] flags = new int[5];

    private FlagStore() {
    }

    public static int[] getFlags() {
        return flags;
    }

    public static void store(final String[] value) {
        flags = value == null ? null : new int[value.length];
    }
}
