package unnamed;

/** The settings of the image imports: the width from which an image counts as ultra high definition. */
public final class Settings5 {
	static final String WIDTH_LIMIT = "import.uhdWidth";
	static final int DEFAULT_WIDTH_LIMIT = 8192;

	private Settings5() {
	}

	public static int getWidthLimit() {
		final String v = Settings.get(WIDTH_LIMIT);
		try {
			return v == null ? DEFAULT_WIDTH_LIMIT : Integer.parseInt(v.trim());
		} catch (final NumberFormatException e) {
			return DEFAULT_WIDTH_LIMIT;
		}
	}
}
