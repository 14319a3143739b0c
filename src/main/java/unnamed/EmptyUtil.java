package unnamed;

import java.nio.file.Path;

/** Tests for missing or empty values. */
public final class EmptyUtil {

	private EmptyUtil() {
	}

	/** True for no path or the empty path. */
	public static boolean isEmpty(final Path path) {
		return path == null || path.toString().isEmpty();
	}

	/** True for no text or text of blanks only. */
	public static boolean isBlank(final String text) {
		return text == null || text.isBlank();
	}
}
