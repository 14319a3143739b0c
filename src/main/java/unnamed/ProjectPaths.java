package unnamed;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.apache.commons.io.FilenameUtils;

/** Names and paths of the files of a project. */
public final class ProjectPaths {
	private ProjectPaths() {
	}

	/** The name made safe as a file name, as a path. */
	public static Path toPath(final String name) {
		return Paths.get(PathCheck.SANITIZER.sanitize(name, false));
	}

	/** Whether something is at the path already. */
	public static boolean isTaken(final Path path) {
		return path != null && Files.exists(path);
	}

	public static boolean exists(final Path path) {
		return path != null && Files.isRegularFile(path);
	}

	/** The file name without its extension. */
	public static String getBaseName(final String fileName) {
		return FilenameUtils.getBaseName(fileName);
	}
}
