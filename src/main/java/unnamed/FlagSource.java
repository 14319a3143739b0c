package unnamed;

/** Flags set for the forms; none unless set. */
public final class FlagSource {
    private static int[] flags;

    private FlagSource() {
    }

    public static int[] getFlags() {
        return flags;
    }

    public static void setFlags(final int[] value) {
        flags = value;
    }
}
