package unnamed;

import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The file entries a program keeps track of, one per file. */
public class FileEntryStore {
	private final List<FileEntry> entries = new CopyOnWriteArrayList<>();

	/** The entry of the file, or null. */
	public FileEntry find(final Path path) {
		for (final FileEntry e : entries) {
			if (path != null && path.equals(e.getPath())) {
				return e;
			}
		}
		return null;
	}

	/** Keeps the entry, in place of one of the same file. */
	public void add(final FileEntry entry) {
		final FileEntry old = find(entry.getPath());
		if (old != null && old != entry) {
			entries.remove(old);
		}
		if (!entries.contains(entry)) {
			entries.add(entry);
		}
	}

	/** Takes in the changes of the entry: keeps it if it is not kept yet. */
	public void update(final FileEntry entry) {
		add(entry);
	}

	public List<FileEntry> getEntries() {
		return entries;
	}
}
