package unnamed;

/** The two view limits as the window's width and height: those of {@link ZoomLimits}. */
public final class WindowSize {
	private WindowSize() {
	}

	public static int dimension(final boolean height) {
		return ZoomLimits.getLimit(height);
	}

	public static void setDimension(final boolean height, final int value) {
		ZoomLimits.setLimit(height, value);
	}
}
