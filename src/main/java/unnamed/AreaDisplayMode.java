package unnamed;

/** Which local areas of the sites a view shows; the index is the place of the mode's choice in the settings. */
public enum AreaDisplayMode {
	DEFAULT, DISPLAY_NO_AREAS, DISPLAY_ALL_AREAS, DISPLAY_ATTACHED_SITE_LOCAL_AREAS, DISPLAY_NEAREST_SITE_LOCAL_AREAS;

	public int getIndex() {
		return ordinal();
	}

	/** The mode of that name; DEFAULT for any other text. */
	public static AreaDisplayMode parseDisplayMode(final Object text) {
		for (final AreaDisplayMode m : values()) {
			if (m.name().equals(String.valueOf(text))) {
				return m;
			}
		}
		return DEFAULT;
	}
}
