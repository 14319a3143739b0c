package unnamed;

/** Helps the elements of an export show a saved view. */
public final class ViewHelper {

	private ViewHelper() {
	}

	/** Whether the shapes are drawn the compact way of views with environments of their own (see {@link Settings3}). */
	public static boolean compactMode() {
		return Settings3.getEnvironments() != null;
	}

	public static boolean briefMode() {
		return compactMode();
	}

	/** Gives the element of a view the properties of its viewport, in place of those it has. */
	public static void apply(final ViewElement element, final ValueMap viewport) {
		element.addProperties(viewport, true);
	}
}
