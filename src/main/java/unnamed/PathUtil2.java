package unnamed;

import java.nio.file.Path;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** One pool of threads per drive, so that the reads and writes of one drive do not wait for another's. */
public final class PathUtil2 {

	private static final Map<String, ExecutorService> executors = new ConcurrentHashMap<>();

	private PathUtil2() {
	}

	/** @return the pool of the drive (root) of path; a new daemon pool the first time */
	public static ExecutorService executorFor(final Path path) {
		final String key = path == null || path.getRoot() == null ? "" : path.getRoot().toString();
		return executors.computeIfAbsent(key, k -> Executors.newCachedThreadPool(r -> {
			final Thread t = new Thread(r, "io-" + k);
			t.setDaemon(true);
			return t;
		}));
	}

	/** @return the number of pools made */
	public static int executorCount() {
		return executors.size();
	}
}
