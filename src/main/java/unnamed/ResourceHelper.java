package unnamed;

/** The run mark of the message panels: a key that the action panel records and the panels test; null until set. */
final class ResourceHelper {

	private static volatile String key;

	private ResourceHelper() {
	}

	static String getKey() {
		return key;
	}

	static void setKey(final String value) {
		key = value;
	}
}
