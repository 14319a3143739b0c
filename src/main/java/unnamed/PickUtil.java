package unnamed;

import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.util.List;

import javafx.util.Pair;

import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Tuple2d;
import org.jogamp.vecmath.Tuple3d;

/**
 * Picks points and edges of a shape by the cursor: the points (through a transform when one is given) are
 * projected by the view to its pixels and measured against the cursor there.
 */
public final class PickUtil {

	private PickUtil() {
	}

	private static Point2D screen(final Tuple3d p, final Matrix4d transform, final Object view) {
		if (p == null || !(view instanceof Icons.Projection projection)) {
			return null;
		}
		final Point3d q = new Point3d(p);
		if (transform != null) {
			transform.transform(q);
		}
		return projection.project(q.x, q.y, q.z);
	}

	/** The index of the point nearest to the cursor and its distance in pixels; null when none is within tolerance. */
	public static Pair<Integer, Double> nearestPoint(final int x, final int y, final List<?> points,
			final Matrix4d transform, final Object view, final double tolerance) {
		int best = -1;
		double bestDistance = Double.POSITIVE_INFINITY;
		for (int i = 0; points != null && i < points.size(); i++) {
			final Object o = points.get(i);
			final Point2D s = screen(o instanceof org.jogamp.vecmath.Tuple3f f ? new Point3d(f) : (Tuple3d) o, transform, view);
			if (s == null) {
				continue;
			}
			final double d = s.distance(x, y);
			if (d <= tolerance && d < bestDistance) {
				best = i;
				bestDistance = d;
			}
		}
		return best < 0 ? null : new Pair<>(best, bestDistance);
	}

	/**
	 * The index of the point under the cursor, -1 for none: the nearest within tolerance, or with nearest false the
	 * first found.
	 */
	public static int pickVertex(final int x, final int y, final List<? extends Tuple3d> points,
			final Matrix4d transform, final boolean nearest, final Object view, final double tolerance) {
		if (!nearest) {
			for (int i = 0; points != null && i < points.size(); i++) {
				final Point2D s = screen(points.get(i), transform, view);
				if (s != null && s.distance(x, y) <= tolerance) {
					return i;
				}
			}
			return -1;
		}
		final Pair<Integer, Double> hit = nearestPoint(x, y, points, transform, view, tolerance);
		return hit == null ? -1 : hit.getKey();
	}

	public static int pickPoint(final int x, final int y, final List<? extends Tuple3d> points,
			final Matrix4d transform, final boolean nearest, final Object view, final double tolerance) {
		return pickVertex(x, y, points, transform, nearest, view, tolerance);
	}

	public static int nearestHandle(final int x, final int y, final List<? extends Tuple3d> points,
			final Matrix4d transform, final Object view, final double tolerance) {
		return pickVertex(x, y, points, transform, true, view, tolerance);
	}

	public static int nearestIndex(final int x, final int y, final List<? extends Tuple3d> points,
			final Matrix4d transform, final Object view, final double tolerance) {
		return pickVertex(x, y, points, transform, true, view, tolerance);
	}

	/** The index of the edge (from point i to point i + 1, the last closing the ring) nearest to the cursor; -1 for none. */
	public static int pickEdge(final int x, final int y, final List<? extends Tuple3d> points,
			final Matrix4d transform, final Object view, final double tolerance) {
		int best = -1;
		double bestDistance = Double.POSITIVE_INFINITY;
		final int n = points == null ? 0 : points.size();
		for (int i = 0; n > 1 && i < n; i++) {
			final Point2D a = screen(points.get(i), transform, view);
			final Point2D b = screen(points.get((i + 1) % n), transform, view);
			if (a == null || b == null) {
				continue;
			}
			final double d = Line2D.ptSegDist(a.getX(), a.getY(), b.getX(), b.getY(), x, y);
			if (d <= tolerance && d < bestDistance) {
				best = i;
				bestDistance = d;
			}
		}
		return best;
	}

	public static int pickSegment(final int x, final int y, final List<? extends Tuple3d> points,
			final Matrix4d transform, final Object view, final double tolerance) {
		return pickEdge(x, y, points, transform, view, tolerance);
	}

	/** The distance in pixels from the cursor to the point as the view shows it; infinite beyond tolerance. */
	public static double pointDistance(final int x, final int y, final double px, final double py, final double pz,
			final Object view, final double tolerance) {
		final Point2D s = screen(new Point3d(px, py, pz), null, view);
		final double d = s == null ? Double.POSITIVE_INFINITY : s.distance(x, y);
		return d <= tolerance ? d : Double.POSITIVE_INFINITY;
	}

	/** The distance in pixels from a screen point to the segment (its first two points) as the view shows it. */
	public static double screenDistance(final Tuple2d at, final List<? extends Tuple3d> segment,
			final Matrix4d transform, final Object view) {
		if (at == null || segment == null || segment.size() < 2) {
			return Double.POSITIVE_INFINITY;
		}
		final Point2D a = screen(segment.get(0), transform, view);
		final Point2D b = screen(segment.get(1), transform, view);
		if (a == null || b == null) {
			return Double.POSITIVE_INFINITY;
		}
		return Line2D.ptSegDist(a.getX(), a.getY(), b.getX(), b.getY(), at.x, at.y);
	}
}
