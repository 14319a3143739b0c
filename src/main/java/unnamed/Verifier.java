package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.zip.ZipFile;

/** Checks that a file chosen for import can be read: it exists, has content, and an archive opens as one. */
public final class Verifier {

	private final java.util.concurrent.ExecutorService executor;

	/** A verifier of benchmark results, working on a thread of that name. */
	public Verifier(final String name) {
		executor = java.util.concurrent.Executors.newSingleThreadExecutor(r -> {
			final Thread t = new Thread(r, name);
			t.setDaemon(true);
			return t;
		});
	}

	/** Checks in the background that the task's panorama shows what its reference panorama shows. */
	public java.util.concurrent.Future<Boolean> verify(final ImageTask task) {
		return executor.submit(task::matchesReference);
	}

	/** True when the file can be read; an archive (a zip by its first bytes) must open. */
	public static boolean verify(final String path) throws IOException {
		final Path file = Paths.get(path);
		if (!Files.isRegularFile(file) || !Files.isReadable(file) || Files.size(file) == 0) {
			return false;
		}
		final byte[] head = new byte[4];
		try (InputStream in = Files.newInputStream(file)) {
			if (in.read(head) < 4 || head[0] != 'P' || head[1] != 'K') {
				return true;
			}
		}
		try (ZipFile zip = new ZipFile(file.toFile())) {
			return zip.size() > 0;
		}
	}
}
