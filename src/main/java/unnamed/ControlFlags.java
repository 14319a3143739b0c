package unnamed;

/** Program-wide switches for reading and writing batches: set while a batch is read or written. */
public final class ControlFlags {

	private static volatile boolean reading;
	private static volatile boolean writing;

	private ControlFlags() {
	}

	public static boolean isReading() {
		return reading;
	}

	public static void setReading(final boolean value) {
		reading = value;
	}

	public static boolean isWriting() {
		return writing;
	}

	public static void setWriting(final boolean value) {
		writing = value;
	}
}
