package unnamed;

/** Checks of the corners of a face against the size it should have. */
public final class CornerChecks {

	private CornerChecks() {
	}

	/**
	 * Whether the measured sides (u, v) match the rectangle width by height, either way round, each within the
	 * tolerance as a share of its side.
	 */
	public static boolean matchesRect(final double width, final double height, final double u, final double v,
			final double tolerance) {
		return within(width, u, tolerance) && within(height, v, tolerance)
				|| within(width, v, tolerance) && within(height, u, tolerance);
	}

	private static boolean within(final double side, final double measured, final double tolerance) {
		return Math.abs(side - measured) <= tolerance * Math.abs(side);
	}
}
