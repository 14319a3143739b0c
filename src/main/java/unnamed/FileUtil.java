package unnamed;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.apache.commons.io.FilenameUtils;

/** The file helpers of {@link PathUtil}, with the project and lock files. */
public class FileUtil extends PathUtil {

	public static final Path EMPTY_PATH = EMPTY;
	public static final Path homeDir = Paths.get(System.getProperty("user.home"));
	public static final Path homeDirectory = homeDir;

	private static String[] drivers;

	protected FileUtil() {
	}

	/** The project file of a folder: the file named like the folder; a file is its own project file. */
	public static File findProjectFile(final File dir, final boolean deep) {
		if (dir == null || dir.isFile()) {
			return dir;
		}
		File[] files = dir.listFiles();
		if (files == null) {
			return null;
		}
		for (File f : files) {
			if (f.isFile() && FilenameUtils.getBaseName(f.getName()).equals(dir.getName())) {
				return f;
			}
		}
		if (deep) {
			for (File f : files) {
				File found = f.isDirectory() ? findProjectFile(f, true) : null;
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The content of the lock file this run holds (see AppLauncher), or null while it holds none. */
	public static String readLockFile() throws IOException {
		final File lock = AppLauncher.lockFile;
		return lock != null && lock.exists() ? Files.readString(lock.toPath(), StandardCharsets.UTF_8) : null;
	}

	public static String[] getDrivers() {
		return drivers;
	}
}
