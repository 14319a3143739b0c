package unnamed;

/** The run mark that the point layouts test as they build a layout. No step of this program records it, so it stays unset (null). */
final class ConfigStrings {

	private ConfigStrings() {
	}

	static String[] load() {
		return null;
	}
}
