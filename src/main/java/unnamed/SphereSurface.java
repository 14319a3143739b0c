package unnamed;

import geometry.Vector3;
import geometry.Vector33;
import geometry.Vector34;

/** A sphere as a surface: parameters centre x, y, z and radius; and the tests of spheres against rays and boxes. */
public class SphereSurface extends Surface {

	@Override
	public double residual(final double[] p, final double x, final double y, final double z) {
		return Math.sqrt((x - p[0]) * (x - p[0]) + (y - p[1]) * (y - p[1]) + (z - p[2]) * (z - p[2])) - p[3];
	}

	public static double[] parameters(final double cx, final double cy, final double cz, final double r) {
		return new double[] { cx, cy, cz, r };
	}

	/** The step a fit of a sphere of the radius takes its derivatives over. */
	public static double stepFor(final double radius) {
		return Math.max(1e-6, 1e-4 * radius);
	}

	public static boolean contains(final double cx, final double cy, final double cz, final double r, final double x,
			final double y, final double z) {
		final double dx = x - cx, dy = y - cy, dz = z - cz;
		return dx * dx + dy * dy + dz * dz <= r * r;
	}

	/** Where the ray first meets the sphere (from inside: where it leaves), with the outward normal; or null. */
	public static Hit raycast(final Vector33 origin, final Vector3 dir, final Vector33 center, final double r) {
		final Vector3 oc = new Vector3(origin.x - center.x, origin.y - center.y, origin.z - center.z);
		final double a = dir.dot(dir), b = oc.dot(dir), c = oc.dot(oc) - r * r;
		final double disc = b * b - a * c;
		if (a == 0 || disc < 0) {
			return null;
		}
		final double s = Math.sqrt(disc);
		double t = (-b - s) / a;
		if (t < 0) {
			t = (-b + s) / a;
		}
		if (t < 0) {
			return null;
		}
		final Vector33 p = new Vector33(origin.x + t * dir.x, origin.y + t * dir.y, origin.z + t * dir.z);
		final Vector3 n = new Vector3(p.x - center.x, p.y - center.y, p.z - center.z);
		n.normalize();
		return new Hit(p, n);
	}

	public static boolean intersects(final Bounds2 box, final double cx, final double cy, final double cz,
			final double r) {
		return Bounds2.isValid(box) && box.distanceTo(cx, cy, cz) <= r;
	}

	/** INCLUDED when the sphere lies wholly in the box, PARTIALLY when it meets it, else EXCLUDED. */
	public static Containment classify(final double cx, final double cy, final double cz, final double r,
			final Bounds2 box) {
		if (!intersects(box, cx, cy, cz, r)) {
			return Containment.EXCLUDED;
		}
		final Vector34 lo = box.getMin(), hi = box.getMax();
		final boolean inside = cx - r >= lo.x && cy - r >= lo.y && cz - r >= lo.z && cx + r <= hi.x && cy + r <= hi.y
				&& cz + r <= hi.z;
		return inside ? Containment.INCLUDED : Containment.PARTIALLY;
	}
}
