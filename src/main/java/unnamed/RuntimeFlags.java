package unnamed;

/**
 * Program-wide run marks: arrays that some steps record and others test for (unset, null, until recorded), a
 * mode number and a switch. Each caller reads a mark as the array type it keeps.
 */
public final class RuntimeFlags {

    private static volatile Object marks;
    private static volatile Object flags;
    private static volatile int mode;
    private static volatile boolean flag;

    private RuntimeFlags() {
    }

    @SuppressWarnings("unchecked")
    public static <T> T current() {
        return (T) marks;
    }

    public static void mark(final Object value) {
        marks = value;
    }

    public static void update(final Object value) {
        marks = value;
    }

    @SuppressWarnings("unchecked")
    public static <T> T get() {
        return (T) flags;
    }

    public static void set(final Object value) {
        flags = value;
    }

    public static int getMode() {
        return mode;
    }

    public static int getFlag() {
        return mode;
    }

    public static void setMode(final int value) {
        mode = value;
    }

    public static boolean isFlagSet() {
        return flag;
    }

    public static void setFlag(final boolean value) {
        flag = value;
    }

    public static boolean enabled() {
        return flag;
    }

    public static boolean isDebug() {
        return Environment.isDebug();
    }
}
