package unnamed;

/** Flags kept for the menus; none unless stored. */
public final class FlagStore {
    private static int[] flags;
    private static String[] names;

    private FlagStore() {
    }

    public static int[] getFlags() {
        return flags;
    }

    public static void store(final String[] value) {
        names = value;
        flags = value == null ? null : new int[value.length];
    }

    public static String[] getNames() {
        return names;
    }
}
