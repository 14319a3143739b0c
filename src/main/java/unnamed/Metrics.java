package unnamed;

/**
 * The sizes that placing an item derives from its radius r: how far apart the probes of a row are, how long a row
 * must run, how wide the probes reach, and how many points mark a surface or a blocked step.
 */
public final class Metrics {

	/** The radii tried when the radius is not known (metres). */
	private static final double[] DEFAULT_RADII = { 0.025, 0.05, 0.1, 0.2, 0.4 };

	private Metrics() {
	}

	/** The step between two probes of a row. */
	public static double step(final double r) {
		return 0.5 * r;
	}

	/** The length a row covers at the least. */
	public static double span(final double r) {
		return 4.0 * r;
	}

	/** How far a side is searched ahead of the item. */
	public static double spacing(final double r) {
		return 20.0 * r;
	}

	/** The half size of a probe across the axis. */
	public static double inner(final double r) {
		return 2.0 * r;
	}

	/** The length of a probe along the axis. */
	public static double outer(final double r) {
		return 2.0 * r;
	}

	/** The margin of the surface band. */
	public static double pad(final double r) {
		return 0.2 * r;
	}

	/** The margin that two probes may disagree by. */
	public static double margin(final double r) {
		return 0.3 * r;
	}

	/** The depth of a search box; an aligned search looks deeper. */
	public static double thickness(final double r, final boolean aligned) {
		return aligned ? 4.0 * r : 2.0 * r;
	}

	/** How far from the start points are collected. */
	public static double radius(final double r) {
		return 3.0 * r;
	}

	/** The fewest surface points of a step of the given length. */
	public static double outerFor(final double r, final double step) {
		return Math.max(1.0, Math.PI * r * step * 400.0);
	}

	/** The most points inside the item that a step may hold before it counts as blocked. */
	public static double innerFor(final double r, final double step) {
		return Math.max(3.0, Math.PI * r * step * 400.0);
	}

	/** The radii a boundary is searched with. */
	public static double[] angles(final double r) {
		return new double[] { 0.5 * r, r, 2.0 * r };
	}

	public static double[] defaults() {
		return DEFAULT_RADII.clone();
	}
}
