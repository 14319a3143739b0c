package unnamed;

/** The run mark that the scene settings set, a mark of its own; no line of the program reads it. */
public final class StringCache {

	private static String[] strings;

	private StringCache() {
	}

	public static void store(final String[] value) {
		strings = value;
	}
}
