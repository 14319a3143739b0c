package unnamed;

import java.nio.file.Path;

/** Shapes and checks the names of files: the suffix of a kind of file, names safe on every file system, empty paths. */
public final class PathCheck {
	/** Pages the program writes and the templates they are made from. */
	public static final PathCheck CURRENT = new PathCheck(".html");
	/** Native libraries of the running platform. */
	public static final PathCheck DEFAULT_UNIT_SYSTEM = new PathCheck(System.mapLibraryName("").replaceFirst("^lib", ""));
	/** Names of files made from the user's text. */
	public static final PathCheck SANITIZER = new PathCheck("");

	private final String suffix;

	private PathCheck(final String suffix) {
		this.suffix = suffix;
	}

	public String getSuffix() {
		return suffix;
	}

	/**
	 * The name with every character that some file system refuses (and control characters) turned into '_';
	 * with keepSeparators the path separators '/' and '\' stay.
	 */
	public String sanitize(final String name, final boolean keepSeparators) {
		if (name == null) {
			return "";
		}
		final StringBuilder b = new StringBuilder(name.length());
		for (final char c : name.trim().toCharArray()) {
			final boolean separator = c == '/' || c == '\\';
			b.append(c < 32 || "<>:\"|?*".indexOf(c) >= 0 || separator && !keepSeparators ? '_' : c);
		}
		return b.toString();
	}

	public static boolean isEmpty(final Path path) {
		return path == null || path.toString().isEmpty();
	}
}
