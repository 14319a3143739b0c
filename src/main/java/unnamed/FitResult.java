package unnamed;

import error.Point3d;

import java.util.List;

import javafx.util.Pair;

import org.jogamp.vecmath.Tuple3d;

/**
 * How well found points match the points expected: the shift from the expected to the found ones, given as the
 * frame of the expected points (source) and the same frame moved (target), and the mean distance left.
 */
public class FitResult {

	/** What a fit asks for: the least number of point pairs it needs. */
	public static class Settings {
		public int minPairs = 3;
	}

	/** The settings the shapes fit with. */
	public static final Settings DEFAULT_SETTINGS = new Settings();

	public final ProjectionFrame source;
	public final ProjectionFrame target;
	public final double residual;

	private FitResult(final ProjectionFrame source, final ProjectionFrame target, final double residual) {
		this.source = source;
		this.target = target;
		this.residual = residual;
	}

	/**
	 * The shift that best takes the expected points (the keys of the pairs) to the found ones (their values), with
	 * the mean distance left after it; with fewer pairs than the settings ask the result has no target. The
	 * frames keep the axes of the world, so that only the position moves (planar fits need no turn).
	 */
	public static FitResult fit(final List<?> pairs, final Settings settings, final boolean planar) {
		final ProjectionFrame source = new ProjectionFrame();
		if (pairs == null || pairs.size() < Math.max(1, settings.minPairs)) {
			return new FitResult(source, null, Double.POSITIVE_INFINITY);
		}
		final Point3d from = new Point3d();
		final Point3d to = new Point3d();
		for (final Object o : pairs) {
			final Pair<?, ?> p = (Pair<?, ?>) o;
			from.add((Tuple3d) p.getKey());
			to.add((Tuple3d) p.getValue());
		}
		from.scale(1.0 / pairs.size());
		to.scale(1.0 / pairs.size());
		double sum = 0.0;
		for (final Object o : pairs) {
			final Pair<?, ?> p = (Pair<?, ?>) o;
			final Tuple3d a = (Tuple3d) p.getKey();
			final Tuple3d b = (Tuple3d) p.getValue();
			final double dx = b.x - a.x - (to.x - from.x);
			final double dy = b.y - a.y - (to.y - from.y);
			final double dz = b.z - a.z - (to.z - from.z);
			sum += Math.sqrt(dx * dx + dy * dy + dz * dz);
		}
		source.setOrigin(from);
		final ProjectionFrame target = new ProjectionFrame();
		target.setOrigin(to);
		return new FitResult(source, target, sum / pairs.size());
	}
}
