package unnamed;

import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

/**
 * The paths an indexing job knows: the sources it registered and the files it found in its output folder, each with
 * its number (its place in the list).
 */
public class NodeCache {

	private final List<String> paths = new ArrayList<>();
	private final boolean recursive;

	/** The cache of a job; with recursive the files of the subfolders count too. */
	public NodeCache(final Object settings, final boolean recursive) {
		this.recursive = recursive;
	}

	/** Adds the path unless known. */
	public synchronized void register(final String path) {
		if (!paths.contains(path)) {
			paths.add(path);
		}
	}

	/** The number of the path, or -1. */
	public synchronized int lookup(final String path) {
		return paths.indexOf(path);
	}

	/** Registers the files of the folder. */
	public void load(final Path folder) {
		final File[] files = folder == null ? null : folder.toFile().listFiles();
		for (final File f : files == null ? new File[0] : files) {
			if (f.isFile()) {
				register(f.getPath());
			} else if (recursive && f.isDirectory()) {
				load(f.toPath());
			}
		}
	}

	public synchronized int size() {
		return paths.size();
	}
}
