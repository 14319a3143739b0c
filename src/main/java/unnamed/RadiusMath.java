package unnamed;

/** The sizes of {@link Metrics} under the names the shape builder gives them (r: the radius). */
public final class RadiusMath {

	private RadiusMath() {
	}

	public static double stepLength(final double r) {
		return Metrics.step(r);
	}

	public static double span(final double r) {
		return Metrics.span(r);
	}

	public static double halfWidth(final double r) {
		return Metrics.spacing(r);
	}

	public static double radiusA(final double r) {
		return Metrics.inner(r);
	}

	public static double radiusB(final double r) {
		return Metrics.pad(r);
	}

	public static double radiusC(final double r) {
		return Metrics.margin(r);
	}

	public static double margin(final double r) {
		return Metrics.outer(r);
	}

	public static double margin(final double r, final double step) {
		return Metrics.outerFor(r, step);
	}

	public static double radiusA(final double r, final double step) {
		return Metrics.innerFor(r, step);
	}

	public static double clearance(final double r) {
		return Metrics.radius(r);
	}

	public static double clearance(final double r, final boolean aligned) {
		return Metrics.thickness(r, aligned);
	}

	public static double[] sizeSteps(final double r) {
		return Metrics.angles(r);
	}

	public static double[] defaultSizes() {
		return Metrics.defaults();
	}
}
