package unnamed;

import error.Point3d;

import java.util.List;

import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;

/** Where points come nearest to the edges of outlines. */
public final class LineIntersections {

	private LineIntersections() {
	}

	private static Point3d point(final Object o) {
		return o instanceof Tuple3d d ? new Point3d(d) : new Point3d((Tuple3f) o);
	}

	/**
	 * The edge of the outline (its points of floats or doubles; closed: also from the last point to the first) that
	 * comes nearest to p, with the point on it; null for fewer than two points.
	 */
	public static Crossing nearestEdge(final Object p, final List<?> outline, final boolean closed) {
		final Point3d q = point(p);
		final int n = outline.size();
		Crossing best = null;
		for (int i = 0; n > 1 && i < (closed ? n : n - 1); i++) {
			final Point3d a = point(outline.get(i));
			final Point3d b = point(outline.get((i + 1) % n));
			final double ex = b.x - a.x, ey = b.y - a.y, ez = b.z - a.z;
			final double len2 = ex * ex + ey * ey + ez * ez;
			double t = len2 == 0 ? 0 : ((q.x - a.x) * ex + (q.y - a.y) * ey + (q.z - a.z) * ez) / len2;
			t = Math.max(0, Math.min(1, t));
			final Point3d on = new Point3d(a.x + t * ex, a.y + t * ey, a.z + t * ez);
			final double d = on.distance(q);
			if (best == null || d < best.getDistance()) {
				best = new Crossing(i, a, b, on, d);
			}
		}
		return best;
	}
}
