package unnamed;

/** How near the cursor a point of a feature lies as a view shows it ({@link PickUtil}). */
public final class ScreenPicker {

	private ScreenPicker() {
	}

	/** The distance in pixels from the cursor to the point; infinite beyond the radius. */
	public static double screenDistance(final int x, final int y, final double px, final double py, final double pz,
			final Object view, final double radius) {
		return PickUtil.pointDistance(x, y, px, py, pz, view, radius);
	}
}
