package unnamed;

/** The style mark that the styled labels test: unset (null) until a step records it. */
final class StyleSupport {

	private static volatile String state;

	private StyleSupport() {
	}

	static String state() {
		return state;
	}
}
