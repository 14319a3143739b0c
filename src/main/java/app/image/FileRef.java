package app.image;

import java.nio.file.Path;
import java.util.Objects;

/** A file named by a path within a {@link Location}. */
public final class FileRef {
	private final Location location;
	private final Path path;

	private FileRef(final Location location, final Path path) {
		this.location = Objects.requireNonNull(location);
		this.path = Objects.requireNonNull(path);
	}

	public static FileRef of(final Location location, final Path path) {
		return new FileRef(location, path);
	}

	public Location getLocation() {
		return location;
	}

	/** The file's path on disk: the path resolved against the location's root. */
	public Path getFilePath() {
		return location.getRoot().resolve(path);
	}

	@Override
	public boolean equals(final Object o) {
		return o instanceof FileRef f && f.location == location && f.path.equals(path);
	}

	@Override
	public int hashCode() {
		return location.hashCode() * 31 + path.hashCode();
	}

	@Override
	public String toString() {
		return location + ":" + path;
	}
}
