package unnamed;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/** The folders that hold the files of each source of a node (subscriptions, validation, ...). */
public class SourceHandlers {

	private final Map<ChangeSource, Path> folders = new EnumMap<>(ChangeSource.class);

	public void put(final ChangeSource source, final Path folder) {
		folders.put(source, folder);
	}

	/** The folder of the source; null when the node has none for it. */
	public Path forSource(final ChangeSource source) {
		return folders.get(source);
	}

	/** The folder of the entries of that origin; null when the node has none for it. */
	public Path getChild(final EntryOrigin origin) {
		for (final ChangeSource s : ChangeSource.values()) {
			if (s.name().equals(origin.name())) {
				return forSource(s);
			}
		}
		return null;
	}

	/** All the folders, of every source. */
	public List<Path> getSourceDirs() {
		return new ArrayList<>(folders.values());
	}
}
