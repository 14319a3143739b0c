package unnamed;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

/** Reads the entries of an index file: one a line, its name and the name of its parent (none for a top entry), tab separated. */
public final class ImageCollector {

	/** A node read from an index file and the key of the node it goes below (null for the top). */
	public static final class Entry {
		public final String parentKey;
		public final ContentNode item;

		public Entry(final String parentKey, final ContentNode item) {
			this.parentKey = parentKey;
			this.item = item;
		}
	}

	private ImageCollector() {
	}

	/**
	 * The entries of the file, as nodes below root; with subfolders a node's page lies in the folder of its
	 * parent, else in root itself.
	 */
	public static List<Entry> collect(final Path file, final boolean subfolders, final Path root) throws IOException {
		final List<Entry> entries = new ArrayList<>();
		for (final String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
			final String[] f = line.split("\t");
			if (f[0].isBlank()) {
				continue;
			}
			final String name = f[0].trim();
			final String parent = f.length > 1 && !f[1].isBlank() ? f[1].trim() : null;
			final String page = subfolders && parent != null ? parent + "/" + name : name;
			entries.add(new Entry(parent, new ContentNode(name, root, page)));
		}
		return entries;
	}
}
