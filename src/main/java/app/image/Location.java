package app.image;

import java.net.URISyntaxException;
import java.nio.file.Path;
import java.nio.file.Paths;

/** The root a file reference is taken from. */
public enum Location {
	/** The folder the application is installed in. */
	APP_PACKAGE,
	/** The file system itself: a path stands as given, relative ones against the working folder. */
	FILE_SYSTEM;

	/** The folder that relative paths of this location resolve against. */
	public Path getRoot() {
		if (this == APP_PACKAGE) {
			try {
				final Path code = Paths.get(Location.class.getProtectionDomain().getCodeSource().getLocation().toURI());
				return code.getParent() != null ? code.getParent() : code;
			} catch (final URISyntaxException | RuntimeException e) {
				// fall back to the working folder
			}
		}
		return Paths.get("").toAbsolutePath();
	}
}
