package image;

/** How a panorama of points is drawn: with a transparent background or not, and its levels of detail. */
public class ImageOptions {
	private final boolean transparent;
	private final double baseDistance;
	private final int levelCount;

	/**
	 * @param baseDistance the distance (km) up to which the finest level is used; each further level doubles it
	 * @param levelCount the number of levels of detail, at least 1
	 */
	public ImageOptions(final boolean transparent, final double baseDistance, final int levelCount) {
		this.transparent = transparent;
		this.baseDistance = baseDistance > 0.0 ? baseDistance : 1.0;
		this.levelCount = Math.max(1, levelCount);
	}

	public boolean isTransparent() {
		return transparent;
	}

	public double getBaseDistance() {
		return baseDistance;
	}

	public int getLevelCount() {
		return levelCount;
	}
}
