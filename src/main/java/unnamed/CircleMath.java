package unnamed;

import error.Point3d;

import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;

/** Circles through points (see {@link PlaneFitter}): their centres and the distance of a point from them. */
public final class CircleMath {

	private CircleMath() {
	}

	/** The centre of the circle through three points (of floats or doubles); null when they lie on a line. */
	public static Point3d center(final Object a, final Object b, final Object c) {
		return PlaneFitter.circumcenter(point(a), point(b), point(c));
	}

	public static Point3d circumcenter(final Tuple3d a, final Tuple3d b, final Tuple3d c) {
		return PlaneFitter.circumcenter(a, b, c);
	}

	/** The distance of (x, y) from the circle of the radius around (cx, cy); negative inside. */
	public static double distanceToCircle(final double x, final double y, final double cx, final double cy,
			final double radius) {
		return PlaneFitter.circleDistance(x, y, cx, cy, radius);
	}

	private static Tuple3d point(final Object p) {
		return p instanceof Tuple3d d ? d : new Point3d((Tuple3f) p);
	}
}
