package unnamed;

/** The smallest size a shape may take and the comparison of lengths within a tolerance. */
public final class Tolerance {

	/** The least length, height or width a shape keeps (metres). */
	public static final double EPSILON = 0.001;

	private Tolerance() {
	}

	/** Whether the two values differ by no more than tol. */
	public static boolean withinTolerance(final double a, final double b, final double tol) {
		return Math.abs(a - b) <= tol;
	}
}
