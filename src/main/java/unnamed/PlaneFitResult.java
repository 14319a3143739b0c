package unnamed;

import geometry.Point32;
import geometry.Vector3;

import java.util.ArrayList;
import java.util.List;

import javafx.util.Pair;

import org.jogamp.vecmath.Tuple3d;

/** A plane fitted to points: a point of it (their mean), its unit normal, and the largest distance of a point from it. */
public class PlaneFitResult {

	public final Point32 origin;
	public final Vector3 normal;
	public final double residual;

	private PlaneFitResult(final Point32 origin, final Vector3 normal, final double residual) {
		this.origin = origin;
		this.normal = normal;
		this.residual = residual;
	}

	/**
	 * The plane through points (or the pairs of expected and found points: the found ones with useFound, else the
	 * expected); minPoints (at least three) are needed, fewer give a result without a normal.
	 */
	public static PlaneFitResult fit(final List<?> points, final int minPoints, final boolean useFound) {
		final List<Point32> list = new ArrayList<>();
		for (final Object o : points) {
			final Object p = o instanceof Pair<?, ?> pair ? useFound ? pair.getValue() : pair.getKey() : o;
			list.add(new Point32((Tuple3d) p));
		}
		final Point32 mean = new Point32();
		list.forEach(mean::add);
		if (!list.isEmpty()) {
			mean.scale(1.0 / list.size());
		}
		final Vector3 n = list.size() < Math.max(3, minPoints) ? null : PlaneFitter.computeNormal(list);
		double worst = n == null ? Double.POSITIVE_INFINITY : 0.0;
		for (final Point32 p : n == null ? List.<Point32>of() : list) {
			worst = Math.max(worst, Math.abs(GeometryUtil.dot(GeometryUtil.vectorBetween(mean, p), n)));
		}
		return new PlaneFitResult(mean, n, worst);
	}
}
