package unnamed;

/** The range of radii of {@link RadiusRange} under the name the shape builder gives it. */
public class Filter extends RadiusRange {

	public void configure(final boolean enabled, final double lower, final double upper) {
		apply(enabled, lower, upper);
	}
}
