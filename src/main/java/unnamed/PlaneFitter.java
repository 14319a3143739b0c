package unnamed;

import error.Point3d;
import error.Vector3;

import java.util.ArrayList;
import java.util.List;

import org.jogamp.vecmath.Tuple3d;

/** The plane through a ring of points (its normal), the circle through three points, and ring order. */
public final class PlaneFitter {

	private PlaneFitter() {
	}

	/**
	 * The unit normal of the ring of points by Newell's method (the side from which the ring turns
	 * counter-clockwise); null for fewer than three points or points on a line.
	 */
	public static Vector3 computeNormal(final List<? extends Tuple3d> points) {
		if (points == null || points.size() < 3) {
			return null;
		}
		final Vector3 n = new Vector3();
		for (int i = 0; i < points.size(); i++) {
			final Tuple3d a = points.get(i);
			final Tuple3d b = points.get((i + 1) % points.size());
			n.x += (a.y - b.y) * (a.z + b.z);
			n.y += (a.z - b.z) * (a.x + b.x);
			n.z += (a.x - b.x) * (a.y + b.y);
		}
		if (n.length() < 1e-12) {
			return null;
		}
		n.normalize();
		return n;
	}

	public static Vector3 fit(final List<? extends Tuple3d> points) {
		return computeNormal(points);
	}

	public static Vector3 normal(final List<? extends Tuple3d> points) {
		return computeNormal(points);
	}

	/** The ring in the other direction, starting from the point at index start. */
	public static <P> List<P> reverse(final List<P> points, final int start) {
		final List<P> reversed = new ArrayList<>(points.size());
		for (int i = 0; i < points.size(); i++) {
			reversed.add(points.get(Math.floorMod(start - i, points.size())));
		}
		return reversed;
	}

	/** The centre of the circle through three points; null when they lie on a line. */
	public static Point3d circumcenter(final Tuple3d a, final Tuple3d b, final Tuple3d c) {
		final Vector3 ab = new Vector3(b.x - a.x, b.y - a.y, b.z - a.z);
		final Vector3 ac = new Vector3(c.x - a.x, c.y - a.y, c.z - a.z);
		final Vector3 n = new Vector3();
		n.cross(ab, ac);
		final double d = 2.0 * n.lengthSquared();
		if (d < 1e-24) {
			return null;
		}
		// a + ((|ac|^2 (n x ab)) + (|ab|^2 (ac x n))) / (2 |n|^2)
		final Vector3 u = new Vector3();
		u.cross(n, ab);
		u.scale(ac.lengthSquared());
		final Vector3 v = new Vector3();
		v.cross(ac, n);
		v.scale(ab.lengthSquared());
		u.add(v);
		u.scale(1.0 / d);
		return new Point3d(a.x + u.x, a.y + u.y, a.z + u.z);
	}

	/** The signed distance of (x, y) from the circle of the radius around (cx, cy): negative inside. */
	public static double circleDistance(final double x, final double y, final double cx, final double cy,
			final double radius) {
		return Math.hypot(x - cx, y - cy) - radius;
	}
}
