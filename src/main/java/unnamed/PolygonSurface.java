package unnamed;

import error.Point3d;
import error.Vector3;

import java.util.ArrayList;
import java.util.List;

import org.jogamp.vecmath.Tuple3d;

/**
 * A flat convex polygon in space (its points, of floats or doubles, taken to lie in one plane): the signed distance of a point from it is the
 * distance from its plane where the point lies over the polygon, else the distance from its nearest edge, on the
 * side the normal points to when positive.
 */
public class PolygonSurface implements SurfaceField {

	private final List<Point3d> points = new ArrayList<>();
	private final Vector3 normal = new Vector3();
	private boolean valid;

	/** @param flip whether the normal points the other way than the order of the points makes it */
	public PolygonSurface(final List<?> points, final boolean flip) {
		for (final Object p : points) {
			this.points.add(p instanceof Tuple3d d ? new Point3d(d) : new Point3d((org.jogamp.vecmath.Tuple3f) p));
		}
		// Newell's normal: sound for any simple polygon
		for (int i = 0; i < this.points.size(); i++) {
			final Point3d a = this.points.get(i);
			final Point3d b = this.points.get((i + 1) % this.points.size());
			normal.x += (a.y - b.y) * (a.z + b.z);
			normal.y += (a.z - b.z) * (a.x + b.x);
			normal.z += (a.x - b.x) * (a.y + b.y);
		}
		valid = this.points.size() >= 3 && normal.length() > 1e-12;
		if (valid) {
			normal.normalize();
			if (flip) {
				normal.negate();
			}
		}
	}

	public List<Point3d> getPoints() {
		return points;
	}

	public Vector3 getNormal() {
		return new Vector3(normal);
	}

	@Override
	public boolean isValid() {
		return valid;
	}

	public boolean isDefined() {
		return valid;
	}

	/** The distance of the point from the polygon's plane, positive on the side of its normal. */
	public double planeDistance(final double x, final double y, final double z) {
		final Point3d o = points.get(0);
		return (x - o.x) * normal.x + (y - o.y) * normal.y + (z - o.z) * normal.z;
	}

	public double signedDistance(final double x, final double y, final double z) {
		if (!valid) {
			return Double.POSITIVE_INFINITY;
		}
		final double h = planeDistance(x, y, z);
		final double px = x - h * normal.x;
		final double py = y - h * normal.y;
		final double pz = z - h * normal.z;
		if (contains(px, py, pz)) {
			return h;
		}
		double best = Double.POSITIVE_INFINITY;
		for (int i = 0; i < points.size(); i++) {
			best = Math.min(best, segmentDistance(points.get(i), points.get((i + 1) % points.size()), x, y, z));
		}
		return h < 0 ? -best : best;
	}

	public double distance(final double x, final double y, final double z) {
		return Math.abs(signedDistance(x, y, z));
	}

	@Override
	public double distanceTo(final double x, final double y, final double z) {
		return distance(x, y, z);
	}

	/** Whether a point of the plane lies within the (convex) polygon: on the inner side of every edge. */
	private boolean contains(final double x, final double y, final double z) {
		int sign = 0;
		for (int i = 0; i < points.size(); i++) {
			final Point3d a = points.get(i);
			final Point3d b = points.get((i + 1) % points.size());
			final double ex = b.x - a.x, ey = b.y - a.y, ez = b.z - a.z;
			final double vx = x - a.x, vy = y - a.y, vz = z - a.z;
			final double side = (ey * vz - ez * vy) * normal.x + (ez * vx - ex * vz) * normal.y + (ex * vy - ey * vx) * normal.z;
			final int s = side > 1e-12 ? 1 : side < -1e-12 ? -1 : 0;
			if (s != 0) {
				if (sign != 0 && s != sign) {
					return false;
				}
				sign = s;
			}
		}
		return true;
	}

	private static double segmentDistance(final Point3d a, final Point3d b, final double x, final double y,
			final double z) {
		final double ex = b.x - a.x, ey = b.y - a.y, ez = b.z - a.z;
		final double len2 = ex * ex + ey * ey + ez * ez;
		double t = len2 == 0 ? 0 : ((x - a.x) * ex + (y - a.y) * ey + (z - a.z) * ez) / len2;
		t = Math.max(0, Math.min(1, t));
		final double dx = a.x + t * ex - x, dy = a.y + t * ey - y, dz = a.z + t * ez - z;
		return Math.sqrt(dx * dx + dy * dy + dz * dz);
	}
}
