package unnamed;

/** The standard presets of the shape group of the theme settings: those of the upper {@link DetailLevel}s. */
public final class QualityPresets {
	public static final DetailLevel SMALL = DetailLevel.SMALL;
	public static final DetailLevel MEDIUM = DetailLevel.MEDIUM;
	public static final DetailLevel POWERFUL = DetailLevel.POWERFUL;

	private QualityPresets() {
	}
}
