package unnamed;

import java.awt.Color;

/** The checks of {@link CollectionUtils} under the name the shapes and the scene settings use. */
public class CollectionUtil extends CollectionUtils {

	protected CollectionUtil() {
	}

	/** The colour as "#rrggbb", as SVG takes it. */
	public static String colorToString(final Color color) {
		return Numbers.formatColor(color);
	}
}
