package unnamed;

/** Whether measured sides agree with nominal sizes. */
public final class DimensionCheck {

	private DimensionCheck() {
	}

	/** Whether the sides measured match the sizes (either way round) within the tolerance. */
	public static boolean matches(final double sizeX, final double sizeY, final double sideX, final double sideY,
			final double tolerance) {
		return Math.abs(sizeX - sideX) <= tolerance && Math.abs(sizeY - sideY) <= tolerance
				|| Math.abs(sizeX - sideY) <= tolerance && Math.abs(sizeY - sideX) <= tolerance;
	}
}
