package unnamed;

/** Flags kept for the item loaders; none unless set. */
public final class Guards {
    private static int[] flags;

    private Guards() {
    }

    public static int[] getFlags() {
        return flags;
    }

    public static void setFlags(final int[] value) {
        flags = value;
    }
}
