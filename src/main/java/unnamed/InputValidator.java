package unnamed;

import java.io.File;

/** Checks the input of a conversion: a folder that exists and can be read. */
public final class InputValidator {

	/** The folder the last check accepted, which the conversion reads; null when the check refused the path. */
	static File input;

	private InputValidator() {
	}

	/** True when the path names a readable folder, which becomes the input; the reason is logged when it does not. */
	public static boolean validate(final String path) {
		final File dir = new File(path == null ? "" : path);
		input = null;
		if (!dir.isDirectory() || !dir.canRead()) {
			Log2.logger.error("not a readable folder: " + dir.getAbsolutePath());
			return false;
		}
		input = dir;
		return true;
	}
}
