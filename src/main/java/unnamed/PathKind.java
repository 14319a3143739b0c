package unnamed;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Locale;

/** The kinds of path a tool asks for, known by what they lead to. */
public enum PathKind {
	/** An image file: the photos beside it are the source of an import. */
	SOURCE("jpg", "jpeg", "png", "tif", "tiff"),
	/** A folder. */
	FOLDER;

	private final String[] extensions;

	PathKind(final String... extensions) {
		this.extensions = extensions;
	}

	/** @return whether path leads to something of this kind */
	public boolean matches(final Path path) {
		if (path == null) {
			return false;
		}
		if (extensions.length == 0) {
			return Files.isDirectory(path);
		}
		final String name = path.getFileName() == null ? "" : path.getFileName().toString().toLowerCase(Locale.ROOT);
		for (final String e : extensions) {
			if (name.endsWith("." + e)) {
				return Files.isRegularFile(path);
			}
		}
		return false;
	}
}
