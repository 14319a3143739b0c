package unnamed;

import error.Direction;
import error.Point3d;

import org.jogamp.vecmath.Tuple3d;

/** The {@link Hit} of a ray on a shape under the names the extruded shapes use. */
public class Intersection extends Hit {

	public Intersection() {
	}

	public Intersection(final Tuple3d point, final Tuple3d normal) {
		super(point, normal);
	}

	public Direction getNormal() {
		return normal() != null ? new Direction(normal()) : null;
	}

	public void setNormalCode(final int code) {
		setNormalKey(code);
	}

	/** The point hit: in world coordinates once a transform is set. */
	public Point3d getHitPoint() {
		return position();
	}

	public void setHitPoint(final Tuple3d p) {
		setLocalPoint(p);
	}

	/** How far the point hit lies from where the search started, and the parameter of the ray that hit it. */
	public double distance;
	public double param;

	/**
	 * The nearest surface of the scene along the z axis from the origin (up and down), within the radius; null
	 * when the scene has none there. The other options of a search are not used by this one.
	 */
	public static Intersection find(final org.jogamp.vecmath.Tuple3f origin, final Object context, final double radius,
			final org.jogamp.java3d.BranchGroup scene, final int directions, final Object filter, final boolean local,
			final int level, final boolean visibleOnly, final boolean nearest) {
		if (origin == null || scene == null) {
			return null;
		}
		final org.jogamp.vecmath.Point3d from = new org.jogamp.vecmath.Point3d(origin);
		Intersection best = null;
		for (int i = 0; i < Math.max(1, directions); i++) {
			final org.jogamp.java3d.utils.picking.PickTool tool = new org.jogamp.java3d.utils.picking.PickTool(scene);
			tool.setMode(org.jogamp.java3d.utils.picking.PickTool.GEOMETRY_INTERSECT_INFO);
			tool.setShapeRay(from, new org.jogamp.vecmath.Vector3d(0, 0, i % 2 == 0 ? -1 : 1));
			final org.jogamp.java3d.utils.picking.PickResult r = tool.pickClosest();
			final org.jogamp.java3d.utils.picking.PickIntersection pi = r == null ? null : r.getClosestIntersection(from);
			if (pi != null && pi.getDistance() <= radius && (best == null || pi.getDistance() < best.distance)) {
				best = new Intersection(pi.getPointCoordinatesVW(), null);
				best.distance = pi.getDistance();
				best.param = i % 2 == 0 ? -pi.getDistance() : pi.getDistance();
			}
		}
		return best;
	}

	/** A plane fitted to points: a point of it (their mean), its unit normal, and how far the points lie from it. */
	public geometry.Vector33 origin;
	public geometry.Vector3 normal;
	public double length;

	/**
	 * The plane through the points (of pairs of expected and found points, the found ones) across the normal they
	 * turn about, through their mean; oriented, the normal points to the positive side of the axis. Length is the
	 * root mean square of the distances of the points from it; a fit of fewer than three points has no normal.
	 */
	public static Intersection fitPlane(final java.util.List<?> points, final Axis axis, final boolean oriented) {
		final Intersection fit = new Intersection();
		fit.length = Double.POSITIVE_INFINITY;
		final java.util.List<Point3d> list = new java.util.ArrayList<>();
		for (final Object o : points) {
			final Object p = o instanceof javafx.util.Pair<?, ?> pair ? pair.getValue() : o;
			list.add(p instanceof Tuple3d d ? new Point3d(d) : new Point3d((org.jogamp.vecmath.Tuple3f) p));
		}
		final error.Vector3 n = PlaneFitter.computeNormal(list);
		if (n == null) {
			return fit;
		}
		final Point3d c = new Point3d();
		list.forEach(c::add);
		c.scale(1.0 / list.size());
		final double along = axis == Axis.X ? n.x : axis == Axis.Y ? n.y : n.z;
		if (oriented && along < 0) {
			n.negate();
		}
		double sum = 0;
		for (final Point3d p : list) {
			final double d = (p.x - c.x) * n.x + (p.y - c.y) * n.y + (p.z - c.z) * n.z;
			sum += d * d;
		}
		fit.origin = new geometry.Vector33(c);
		fit.normal = new geometry.Vector3(n.x, n.y, n.z);
		fit.length = Math.sqrt(sum / list.size());
		return fit;
	}
}
