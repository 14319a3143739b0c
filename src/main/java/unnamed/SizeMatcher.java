package unnamed;

/** Whether measured edges match a feature's size ({@link Fitter}). */
public final class SizeMatcher {

	private SizeMatcher() {
	}

	public static boolean matches(final double width, final double height, final double a, final double b,
			final double tolerance) {
		return Fitter.fits(width, height, a, b, tolerance);
	}
}
