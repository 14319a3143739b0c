package unnamed;

import java.nio.file.Path;

/** The folder work of the converter window (see {@link PathUtil}). */
final class PathFileUtil {

	private PathFileUtil() {
	}

	static Path toPath(final String text) {
		return PathUtil.get(text);
	}

	static Path getWorkDirectory() {
		return PathUtil.workingDirectory();
	}

	static boolean isEmptyDirectory(final Path dir) {
		return PathUtil.isEmptyDirectory(dir);
	}

	/** Makes the folder, emptied unless keepExisting; whether it is there. */
	static boolean prepareDirectory(final Path dir, final boolean keepExisting) {
		return PathUtil.recreateDirectory(dir, keepExisting) != null;
	}

	static boolean deleteDirectory(final Path dir, final boolean strict) {
		return PathUtil.delete(dir, strict);
	}
}
