package unnamed;

/** The files of a scan's photos, and of the pages written from them; each with the suffix of its name. */
public enum FileKind {
	PREVIEW("preview"), TILE("tile"), DEPTH_SOURCE("depth"), DEPTH_MAP("depthmap"), DEPTH_MAP_EXTRA("depthmap2"),
	FIRST_PHOTO("photo1"), FIRST_DERIVED("photo1s"), SECOND_PHOTO("photo2"), SECOND_DERIVED("photo2s");

	private final String suffix;

	FileKind(final String suffix) {
		this.suffix = suffix;
	}

	public String getSuffix() {
		return suffix;
	}
}
