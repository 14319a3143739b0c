package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

/** A zip archive opened as a file system: its entries are paths to list, read and write. Closing it writes it. */
public class ZipFsHandle implements AutoCloseable {

	private final FileSystem fs;

	public ZipFsHandle(final Path archive, final FileOpenOption... options) throws IOException {
		final List<FileOpenOption> o = Arrays.asList(options);
		final URI uri = URI.create("jar:" + archive.toAbsolutePath().toUri());
		fs = FileSystems.newFileSystem(uri, Map.of("create", Boolean.toString(o.contains(FileOpenOption.CREATE))));
	}

	/** The path of the entry of the names (the root for none). */
	public Path getPath(final String[] names) {
		return names.length == 0 ? resolve() : fs.getPath(names[0], Arrays.copyOfRange(names, 1, names.length));
	}

	/** The root of the archive. */
	public Path resolve() {
		return fs.getPath("/");
	}

	/** The entries of the type, the whole archive through. */
	public Stream<Path> paths(final EntryType type) throws IOException {
		final Stream<Path> all = Files.walk(resolve());
		return switch (type) {
			case FILES -> all.filter(Files::isRegularFile);
			case FOLDERS -> all.filter(Files::isDirectory);
			default -> all;
		};
	}

	public InputStream open(final Path entry) throws IOException {
		return Files.newInputStream(entry);
	}

	/** Writes the entry; its folders are made. */
	public OutputStream openOutput(final WriteMode mode, final Path entry) throws IOException {
		if (entry.getParent() != null) {
			Files.createDirectories(entry.getParent());
		}
		return mode == WriteMode.APPEND
				? Files.newOutputStream(entry, StandardOpenOption.CREATE, StandardOpenOption.APPEND)
				: Files.newOutputStream(entry);
	}

	@Override
	public void close() throws IOException {
		fs.close();
	}
}
