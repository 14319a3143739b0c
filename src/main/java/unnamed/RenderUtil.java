package unnamed;

/** How the views draw and edit the shape regions: as older versions did (legacy) or the standard way. */
public final class RenderUtil {

	private RenderUtil() {
	}

	/** Legacy drawing is on while the views are set up with environments of their own (see {@link Settings3}). */
	public static boolean isLegacyMode() {
		return Settings3.getEnvironments() != null;
	}

	public static boolean isStandardMode() {
		return !isLegacyMode();
	}
}
