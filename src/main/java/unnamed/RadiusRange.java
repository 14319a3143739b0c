package unnamed;

/** The radii a placed item may have: any, or only those from the lower to the upper bound once applied. */
public class RadiusRange {

	private boolean enabled;
	private double lower;
	private double upper = Double.MAX_VALUE;

	public void apply(final boolean enabled, final double lower, final double upper) {
		this.enabled = enabled;
		this.lower = lower;
		this.upper = upper;
	}

	public boolean accepts(final double radius) {
		return !enabled || radius >= lower && radius <= upper;
	}
}
