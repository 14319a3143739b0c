package unnamed;

/**
 * The resolution a panorama is worked at, by the height of its image: the original one, or one of the levels
 * from 1K to 8K wide (panoramas are twice as wide as high). The levels follow the order of the calibrations.
 */
public enum ImageOrientation {
	ORIG(0), R1K(512), R2K(1024), R4K(2048), R8K(4096);

	private final int height;

	ImageOrientation(final int height) {
		this.height = height;
	}

	/** The height of the images of the level, in pixels; 0 for the original size. */
	public int getHeight() {
		return height;
	}

	public String getLabel() {
		return this == ORIG ? Messages.get("resolution.original") : (height * 2 / 1024) + "K";
	}

	/** The highest level an image of that height has; ORIG when it is below every level. */
	public static ImageOrientation fromHeight(final int height) {
		ImageOrientation best = ORIG;
		for (final ImageOrientation o : values()) {
			if (o != ORIG && o.height <= height) {
				best = o;
			}
		}
		return best;
	}
}
