package unnamed;

/** Helps the elements of an export show a saved view. */
public final class ViewHelper {

	private ViewHelper() {
	}

	/** Gives the element of a view the properties of its viewport, in place of those it has. */
	public static void apply(final ViewElement element, final ValueMap viewport) {
		element.addProperties(viewport, true);
	}
}
