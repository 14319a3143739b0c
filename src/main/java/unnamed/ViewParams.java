package unnamed;

/** The size of the view (in pixels) and its scale, kept in the settings. */
public final class ViewParams {
	public static int width = 1024;
	public static int height = 768;
	public static double scale = 1.0;

	private ViewParams() {
	}
}
