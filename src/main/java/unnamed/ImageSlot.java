package unnamed;

/** The images of an image project: the source, the output, its preview and its tiles; each names its files by a suffix. */
public enum ImageSlot {
	SOURCE(""), DESTINATION("_out"), PREVIEW("_preview"), TILE("_tile");

	private final String suffix;

	ImageSlot(final String suffix) {
		this.suffix = suffix;
	}

	public String suffix() {
		return suffix;
	}
}
