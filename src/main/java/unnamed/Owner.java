package unnamed;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.List;

/** The source paths of a point index, each numbered in the order it was first met; saved beside the index. */
public class Owner {

	public static final String FILE_NAME = "sources.txt";

	private final IndexConfig config;
	private final boolean append;
	private final List<String> paths = new ArrayList<>();

	/** @param append whether saving adds to the list of an earlier run */
	public Owner(final IndexConfig config, final boolean append) {
		this.config = config;
		this.append = append;
	}

	public synchronized void register(final String path) {
		if (!paths.contains(path)) {
			paths.add(path);
		}
	}

	public synchronized int indexOf(final String path) {
		return paths.indexOf(path);
	}

	public synchronized int count() {
		return paths.size();
	}

	/** Writes the paths, one a line, to the list in the folder. */
	public synchronized void save(final Path folder) throws IOException {
		Files.createDirectories(folder);
		Files.write(folder.resolve(FILE_NAME), paths, StandardOpenOption.CREATE,
				append ? StandardOpenOption.APPEND : StandardOpenOption.TRUNCATE_EXISTING);
	}

	public IndexConfig getConfig() {
		return config;
	}
}
