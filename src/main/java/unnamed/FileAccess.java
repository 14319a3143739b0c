package unnamed;

import java.nio.file.Files;
import java.nio.file.Path;

/** Checks what a file may be used for. */
public final class FileAccess {

	private FileAccess() {
	}

	/** @return whether the file can be read, or written (a new file: whether its folder can take it) */
	public static boolean check(final Path file, final AccessMode mode) {
		if (file == null) {
			return false;
		}
		if (mode == AccessMode.READ) {
			return Files.isReadable(file);
		}
		if (Files.exists(file)) {
			return Files.isWritable(file);
		}
		final Path parent = file.toAbsolutePath().getParent();
		return parent != null && Files.isWritable(parent);
	}
}
