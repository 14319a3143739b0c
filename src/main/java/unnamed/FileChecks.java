package unnamed;

import java.io.File;

/** Checks on files picked for viewing. */
public final class FileChecks {

	private FileChecks() {
	}

	/** Whether the file is left out: none, not there, or hidden. */
	public static boolean isExcluded(final File file) {
		return file == null || !file.exists() || file.isHidden();
	}
}
