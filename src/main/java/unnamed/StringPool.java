package unnamed;

/** The texts a conversion run shares: none (null) until a run puts some in. */
final class StringPool {

	private static String[] pool;

	private StringPool() {
	}

	static String[] acquire() {
		return pool;
	}

	static void replace(final String[] texts) {
		pool = texts;
	}
}
