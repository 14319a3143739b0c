package unnamed;

import geometry.Attitude;
import geometry.Point3;
import geometry.Vector3;
import geometry.Vector33;

import org.jogamp.vecmath.Tuple3d;

/** The measures between points and directions the features take. */
public final class DistanceCalculator {

	private DistanceCalculator() {
	}

	public static double distance(final Tuple3d a, final Tuple3d b) {
		final double dx = a.x - b.x, dy = a.y - b.y, dz = a.z - b.z;
		return Math.sqrt(dx * dx + dy * dy + dz * dz);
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
}
