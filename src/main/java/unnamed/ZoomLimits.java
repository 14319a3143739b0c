package unnamed;

/** The zoom settings of the views: the zoom factor and its steps, and the two view limits (near and far). */
public final class ZoomLimits {
	public static float factor = 1.25F;
	public static int minimum = 1;
	public static int maximum = 64;
	private static final int[] LIMITS = { 1024, 768 };

	private ZoomLimits() {
	}

	/** The far limit when far, else the near one. */
	public static int getLimit(final boolean far) {
		return LIMITS[far ? 1 : 0];
	}

	public static void setLimit(final boolean far, final int value) {
		LIMITS[far ? 1 : 0] = value;
	}
}
