package unnamed;

/** The render flags kept in the settings: the drawing mode and whether hints are shown. */
public final class RenderFlags {
	public static int mode;
	public static boolean showHints = true;

	private RenderFlags() {
	}
}
