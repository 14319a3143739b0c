package unnamed;

/**
 * The status text of looking up the program's files, set while the environment is not ready yet.
 */
public final class FileLocator {

	private static volatile String status = "";

	private FileLocator() {
	}

	public static void setStatus(final String text) {
		status = text;
	}
}
