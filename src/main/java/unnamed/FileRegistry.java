package unnamed;

import java.util.ArrayList;
import java.util.List;

/** The files a context made, in the order they were made, each once. */
public class FileRegistry {

	private final List<String> files = new ArrayList<>();

	public synchronized void register(final String file) {
		if (!files.contains(file)) {
			files.add(file);
		}
	}

	public synchronized List<String> getFiles() {
		return new ArrayList<>(files);
	}
}
