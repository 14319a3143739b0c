package unnamed;

/** Flags kept for the tool buttons; none unless set. */
public final class ControlState {
    private static int[] flags;

    private ControlState() {
    }

    public static int[] flags() {
        return flags;
    }

    public static void setFlags(final int[] value) {
        flags = value;
    }
}
