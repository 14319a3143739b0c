package unnamed;

/** A flag set at run time; 0 unless set. */
public final class RuntimeFlag {
    private static int value;

    private RuntimeFlag() {
    }

    public static int get() {
        return value;
    }

    public static void set(final int v) {
        value = v;
    }
}
