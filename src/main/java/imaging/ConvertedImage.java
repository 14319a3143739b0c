package imaging;

import java.nio.file.Path;
import java.util.HashSet;
import java.util.Set;

/**
 * The image a converter keeps of a project in its file: ready once the file is there. Holders acquire a lease
 * while they use the image; when the last lease is released the image is let go from memory.
 */
public class ConvertedImage extends ImageHandle {
	private final Set<Lease> leases = new HashSet<>();

	public ConvertedImage(final Path path) {
		super(path, null);
	}

	/** Whether the image can be had: its file is there (or it is in memory). */
	public boolean isReady() {
		return isAvailable();
	}

	public synchronized void acquire(final Lease lease) {
		leases.add(lease);
	}

	public synchronized void release(final Lease lease) {
		if (leases.remove(lease) && leases.isEmpty()) {
			setImage(null);
		}
	}
}
