package unnamed;

/** The largest sizes (in pixels) of the images drawn: one for the normal and one for the high quality. */
public class SizeLimits {
    private static int normalLimit = 2048;
    private static int highLimit = 8192;

    public static int getLimit(final boolean high) {
        return high ? highLimit : normalLimit;
    }

    public static void setLimit(final boolean high, final int value) {
        if (high) {
            highLimit = value;
        } else {
            normalLimit = value;
        }
    }
}
