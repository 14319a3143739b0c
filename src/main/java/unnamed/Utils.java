package unnamed;

/** The guard label that some dialogs check when they open; none (null) until one is set. */
public final class Utils {

	private static String label;

	private Utils() {
	}

	public static String guardToken() {
		return label;
	}

	public static String getLabel() {
		return label;
	}

	public static void setLabel(final String value) {
		label = value;
	}
}
