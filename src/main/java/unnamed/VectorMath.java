package unnamed;

import error.Direction;
import error.Point3;
import error.Point3d;
import error.Vector3;

import org.jogamp.vecmath.Tuple3d;

/** Sums, products and distances of points and vectors, and the rounding of values read from settings. */
public final class VectorMath {

	private VectorMath() {
	}

	public static double distance(final Tuple3d a, final Tuple3d b) {
		final double dx = a.x - b.x, dy = a.y - b.y, dz = a.z - b.z;
		return Math.sqrt(dx * dx + dy * dy + dz * dz);
	}

	/** a - b. */
	public static Vector3 difference(final Tuple3d a, final Tuple3d b) {
		return new Vector3(a.x - b.x, a.y - b.y, a.z - b.z);
	}

	public static double dot(final Tuple3d a, final Tuple3d b) {
		return a.x * b.x + a.y * b.y + a.z * b.z;
	}

	public static Vector3 cross(final Tuple3d a, final Tuple3d b) {
		return new Vector3(a.y * b.z - a.z * b.y, a.z * b.x - a.x * b.z, a.x * b.y - a.y * b.x);
	}

	public static Point3 midpoint(final Tuple3d a, final Tuple3d b) {
		return new Point3((a.x + b.x) / 2, (a.y + b.y) / 2, (a.z + b.z) / 2);
	}

	/** The unit direction from a to b; null when they are the same point. */
	public static Direction direction(final Tuple3d a, final Tuple3d b) {
		final Direction d = new Direction(b.x - a.x, b.y - a.y, b.z - a.z);
		if (d.length() == 0.0) {
			return null;
		}
		d.normalize();
		return d;
	}

	/** The part of v that lies in the plane of the normal; with normalize made a unit vector. */
	public static Vector3 projectOnPlane(final Tuple3d v, final Tuple3d normal, final boolean normalize) {
		final double nn = dot(normal, normal);
		final double k = nn == 0.0 ? 0.0 : dot(v, normal) / nn;
		final Vector3 p = new Vector3(v.x - k * normal.x, v.y - k * normal.y, v.z - k * normal.z);
		if (normalize && p.length() > 0.0) {
			p.normalize();
		}
		return p;
	}

	/** The point p given in the frame from, placed the same way in the frame to; null without both frames. */
	public static Point3d transfer(final ProjectionFrame from, final ProjectionFrame to, final Tuple3d p,
			final ProjectionFrame reference) {
		if (from == null || to == null || p == null) {
			return null;
		}
		final Point3d local = from.toLocal(p);
		return to.toWorld(local.x, local.y, local.z);
	}

	/** An angle in degrees brought into [0, 360). */
	public static double wrap(final double degrees) {
		final double w = degrees % 360.0;
		return w < 0.0 ? w + 360.0 : w;
	}

	/** A value of the settings kept to millionths, so that sums of them stay exact enough. */
	public static double quantize(final double value) {
		return Math.round(value * 1e6) / 1e6;
	}

	/** The value rounded to thousandths. */
	public static double roundTo(final double value) {
		return Math.round(value * 1000.0) / 1000.0;
	}
}
