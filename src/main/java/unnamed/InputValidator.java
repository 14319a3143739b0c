package unnamed;

import java.io.File;

/** Checks the input of a conversion: a folder that exists and can be read. */
public final class InputValidator {

	private InputValidator() {
	}

	/** True when the path names a readable folder; the reason is logged when it does not. */
	public static boolean validate(final String path) {
		final File dir = new File(path == null ? "" : path);
		if (!dir.isDirectory() || !dir.canRead()) {
			Log2.logger.error("not a readable folder: " + dir.getAbsolutePath());
			return false;
		}
		return true;
	}
}
