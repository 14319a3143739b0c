package unnamed;

import java.nio.file.Files;
import java.nio.file.Path;

import com.jogamp.opencl.CLPlatform;

/**
 * What the views and tools of the open project check scans against: the scan in use, whether the machine's
 * compute device can do the heavier displays, and whether a scan has issues (its file is gone).
 */
public class ScanChecks {

	/** The compute device the scans are processed on. */
	public static class Device {
		private Boolean capable;

		/** Whether an OpenCL platform is there to run the heavier displays. */
		public synchronized boolean isCapable() {
			if (capable == null) {
				try {
					capable = CLPlatform.listCLPlatforms().length > 0;
				} catch (final RuntimeException | LinkageError e) {
					capable = false;
				}
			}
			return capable;
		}
	}

	private final Device device = new Device();
	private Document2 active;

	/** The scan in use, or null. */
	public Document2 getActive() {
		return active;
	}

	public void setActive(final Document2 active) {
		this.active = active;
	}

	public Device getDevice() {
		return device;
	}

	/** Whether the scan has issues: it has no file, or its file is not there to read. */
	public static boolean hasIssues(final Document2 scan) {
		final Path path = scan == null ? null : scan.getPath();
		return path == null || !Files.isReadable(path);
	}
}
