package unnamed;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

/** Finds the photos of an import: the image files in a folder, and in its subfolders when asked. */
public final class PhotoScanner {

	private PhotoScanner() {
	}

	/**
	 * @param source the image file chosen; its folder is scanned when folder is null
	 * @param subfolders whether the subfolders are scanned too
	 * @param folder the folder to scan
	 * @return a photo for every image file, keyed by its path in the folder (without extension), under the
	 *         photo of its subfolder
	 */
	public static List<PhotoEntry> scan(final Path source, final boolean subfolders, final Path folder)
			throws IOException {
		final Path root = folder != null ? folder : source.getParent();
		final List<PhotoEntry> entries = new ArrayList<>();
		try (Stream<Path> s = Files.walk(root, subfolders ? Integer.MAX_VALUE : 1)) {
			for (final Path p : (Iterable<Path>) s.sorted()::iterator) {
				if (!PathKind.SOURCE.matches(p)) {
					continue;
				}
				final Path rel = root.relativize(p);
				final String name = rel.toString();
				final String key = name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name;
				final String parent = rel.getParent() == null ? null : rel.getParent().toString();
				entries.add(new PhotoEntry(new Photo(key, p.getParent(), p.getFileName().toString()), parent));
			}
		}
		return entries;
	}
}
