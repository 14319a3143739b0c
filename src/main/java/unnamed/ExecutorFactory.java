package unnamed;

import java.nio.file.Path;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The executors of the disk work of indexing jobs: one pool a drive, its threads named after it. The writing of a
 * drive keeps {@link #reservedThreads()} threads busy; the rest of the cores read.
 */
public class ExecutorFactory {

	private static final int THREADS_A_DRIVE = 2;
	private static final Map<Path, ExecutorService> pools = new ConcurrentHashMap<>();

	protected ExecutorFactory() {
	}

	/** The pool of the drive of the path (a drive of its own for a path without root). */
	public static ExecutorService forPath(final Path path) {
		final Path drive = path == null || path.getRoot() == null ? Path.of("") : path.getRoot();
		return pools.computeIfAbsent(drive, d -> Executors.newCachedThreadPool(r -> {
			final Thread t = new Thread(r, "disk " + d);
			t.setDaemon(true);
			return t;
		}));
	}

	/** The threads a drive's pool keeps. */
	public static int reservedThreads() {
		return THREADS_A_DRIVE;
	}
}
