package unnamed;

/**
 * How the plan of a photo lays out its sections: which of three modes it shows, the unit of lengths, the sizes (metres)
 * of its sections, a preset and check flags (1 and 2). {@link #defaults()} holds the values new plans start with.
 */
public class Pacing {
	private static final Pacing DEFAULTS = new Pacing();

	private boolean firstMode = true;
	private boolean secondMode;
	private boolean thirdMode;
	private int unitIndex;
	private float width = 0.1f;
	private float distance = 1.0f;
	private float elevation = 1.7f;
	private float length = 0.2f;
	private float factor = 1.0f;
	private float height = 0.5f;
	private float thickness = 0.05f;
	private float spacing = 2.0f;
	private String preset = "";
	private int checkFlags;

	public static Pacing defaults() {
		return DEFAULTS;
	}

	/** The range of the section width, in centimetres. */
	public static int minWidth() {
		return ProfileSettings.MIN_SIZE;
	}

	public static int maxWidth() {
		return ProfileSettings.getMaxLimit();
	}

	/** Sets the saved upper limit of the section width, the one {@link ProfileSettings#getMaxLimit()} reads. */
	public static void setInterval(final int limit) {
		ProfileSettings.setInterval(limit);
	}

	public boolean isFirstMode() {
		return firstMode;
	}

	public void setFirstMode(final boolean firstMode) {
		this.firstMode = firstMode;
	}

	public boolean isSecondMode() {
		return secondMode;
	}

	public void setSecondMode(final boolean secondMode) {
		this.secondMode = secondMode;
	}

	public void setThirdMode(final boolean thirdMode) {
		this.thirdMode = thirdMode;
	}

	public void setUnitIndex(final int unitIndex) {
		this.unitIndex = unitIndex;
	}

	public float getWidth() {
		return width;
	}

	public void setWidth(final float width) {
		this.width = width;
	}

	public float getDistance() {
		return distance;
	}

	public void setDistance(final float distance) {
		this.distance = distance;
	}

	public float getElevation() {
		return elevation;
	}

	public void setElevation(final float elevation) {
		this.elevation = elevation;
	}

	public float getLength() {
		return length;
	}

	public void setLength(final float length) {
		this.length = length;
	}

	public void setFactor(final float factor) {
		this.factor = factor;
	}

	public float getHeight() {
		return height;
	}

	public void setHeight(final float height) {
		this.height = height;
	}

	public void setThickness(final float thickness) {
		this.thickness = thickness;
	}

	public float getSpacing() {
		return spacing;
	}

	public void setSpacing(final float spacing) {
		this.spacing = spacing;
	}

	public void setPreset(final String preset) {
		this.preset = preset;
	}

	public void setCheckFlags(final int checkFlags) {
		this.checkFlags = checkFlags;
	}
}
