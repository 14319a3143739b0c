package unnamed;

/** The sizes a shape may have: any, or only those from the lower to the upper bound once configured. */
public class Filter {

	private boolean enabled;
	private double lower;
	private double upper = Double.MAX_VALUE;

	public void configure(final boolean enabled, final double lower, final double upper) {
		this.enabled = enabled;
		this.lower = lower;
		this.upper = upper;
	}

	public boolean accepts(final double size) {
		return !enabled || size >= lower && size <= upper;
	}
}
