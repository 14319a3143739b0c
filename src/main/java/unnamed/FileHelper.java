package unnamed;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

/** Places files in folders. */
final class FileHelper {

	private FileHelper() {
	}

	/** The file of the name in the folder; the folder is made when missing, so that the file can be written. */
	static File resolve(final Path directory, final String name) {
		try {
			Files.createDirectories(directory);
		} catch (IOException e) {
			Log.logger.warn(Log.stackTrace(e));
		}
		return directory.resolve(name).toFile();
	}
}
