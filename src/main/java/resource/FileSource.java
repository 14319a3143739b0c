package resource;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

/** A resource to read: a file on disk when it exists, else the same path in a folder of the class path. */
public final class FileSource {

	private final String folder;
	private final Path path;

	private FileSource(final String folder, final Path path) {
		this.folder = folder;
		this.path = path;
	}

	/** The resource at path: on disk, or below the class path folder. */
	public static FileSource open(final String folder, final Path path) {
		return new FileSource(folder, path);
	}

	public Path getPath() {
		return path;
	}

	/** The text of the resource in UTF-8; null when it is found nowhere. */
	public String readText() throws IOException {
		if (Files.isRegularFile(path)) {
			return Files.readString(path, StandardCharsets.UTF_8);
		}
		final String name = folder + "/" + path.toString().replace('\\', '/');
		try (InputStream in = FileSource.class.getClassLoader().getResourceAsStream(name)) {
			return in == null ? null : new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	@Override
	public String toString() {
		return path.toString();
	}
}
