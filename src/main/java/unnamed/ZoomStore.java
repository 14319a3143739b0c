package unnamed;

/** The two view limits under the names the settings use: those of {@link ZoomLimits}. */
public final class ZoomStore {
	private ZoomStore() {
	}

	public static int getLevel(final boolean far) {
		return ZoomLimits.getLimit(far);
	}

	public static void setLevel(final boolean far, final int value) {
		ZoomLimits.setLimit(far, value);
	}
}
