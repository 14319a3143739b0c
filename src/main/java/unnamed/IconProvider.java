package unnamed;

import java.net.URL;

/** Finds the icons of the program by their path (see {@link ResourceLocator}). */
public final class IconProvider {

	private IconProvider() {
	}

	public static URL toUrl(final String path) {
		return ResourceLocator.resolveUrl(path);
	}
}
