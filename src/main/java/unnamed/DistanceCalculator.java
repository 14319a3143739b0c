package unnamed;

import geometry.Attitude;
import geometry.Coordinate3;
import geometry.Offset3;
import geometry.Point3;
import geometry.Vector3;
import geometry.Vector33;

import org.jogamp.vecmath.Tuple3d;

/** The measures between points and directions the features take. */
public final class DistanceCalculator {

	private DistanceCalculator() {
	}

	public static double dot(final Tuple3d a, final Tuple3d b) {
		return a.x * b.x + a.y * b.y + a.z * b.z;
	}

	public static Vector3 cross(final Tuple3d a, final Tuple3d b) {
		return new Vector3(a.y * b.z - a.z * b.y, a.z * b.x - a.x * b.z, a.x * b.y - a.y * b.x);
	}

	/** The unit direction from a to b; null when they meet. */
	public static Attitude direction(final Tuple3d a, final Tuple3d b) {
		final Attitude d = new Attitude(b.x - a.x, b.y - a.y, b.z - a.z);
		if (d.length() < 1e-12) {
			return null;
		}
		d.normalize();
		return d;
	}

	public static Point3 midpoint(final Tuple3d a, final Tuple3d b) {
		return new Point3(0.5 * (a.x + b.x), 0.5 * (a.y + b.y), 0.5 * (a.z + b.z));
	}

	public static Vector33 center(final Tuple3d a, final Tuple3d b) {
		return new Vector33(midpoint(a, b));
	}

	public static double distance(final Coordinate3 a, final Coordinate3 b) {
		final double dx = a.getX() - b.getX(), dy = a.getY() - b.getY(), dz = a.getZ() - b.getZ();
		return Math.sqrt(dx * dx + dy * dy + dz * dz);
	}

	/** The offset from b to a. */
	public static Vector3 difference(final Coordinate3 a, final Coordinate3 b) {
		return new Vector3(a.getX() - b.getX(), a.getY() - b.getY(), a.getZ() - b.getZ());
	}

	/** The point moved by the offset. */
	public static Vector33 offset(final Coordinate3 p, final Offset3 by) {
		return new Vector33(p.getX() + by.getX(), p.getY() + by.getY(), p.getZ() + by.getZ());
	}

	/** The point of the axis (origin, direction) nearest to the ray (from, along); null when they run parallel. */
	public static Vector33 projectOntoAxis(final Tuple3d origin, final Tuple3d axis, final Tuple3d from,
			final Tuple3d along) {
		return Defaults.closestPoint(from, along, origin, axis, false);
	}
}
