package unnamed;

/** Whether measured edge lengths fit the size of a panel. */
public final class Fitter {

    private Fitter() {
    }

    /** Whether the edges a and b match width and height (either way round) within the tolerance. */
    public static boolean fits(final double width, final double height, final double a, final double b,
            final double tolerance) {
        return Math.abs(width - a) <= tolerance && Math.abs(height - b) <= tolerance
                || Math.abs(width - b) <= tolerance && Math.abs(height - a) <= tolerance;
    }
}
