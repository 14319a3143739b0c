package unnamed;

import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.Paths;

/** Helpers for file names and paths. */
public final class FileNameUtil {
	/** Where a report goes when no project folder is known: the temporary folder. */
	public static final Path defaultPath = Paths.get(System.getProperty("java.io.tmpdir"));

	private FileNameUtil() {
	}

	/** @return name without suffix at its end (ignoring case), or name when it does not end so */
	public static String stripSuffix(final String name, final String suffix) {
		if (name != null && suffix != null && name.toLowerCase().endsWith(suffix.toLowerCase())) {
			return name.substring(0, name.length() - suffix.length());
		}
		return name;
	}

	/** @return whether path can stand for a file on this system */
	public static boolean isValid(final String path) {
		if (path == null || path.isBlank()) {
			return false;
		}
		try {
			Paths.get(path);
			return true;
		} catch (final InvalidPathException e) {
			return false;
		}
	}
}
