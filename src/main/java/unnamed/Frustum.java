package unnamed;

import error.Point3;
import error.Point3d;

import java.util.ArrayList;
import java.util.List;

import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;
import org.jogamp.vecmath.Vector3d;

/**
 * The volume a projector or camera sees: the pyramid from its origin to the corners of its far face (taken in
 * turn around the face). Points and lines are tested against its faces, which are planes facing inwards.
 */
public class Frustum {

	private final Point3d origin;
	private final List<Point3d> corners = new ArrayList<>();
	/** Each plane as (normal x, y, z, offset) with normal . p + offset >= 0 inside. */
	private final List<double[]> planes = new ArrayList<>();

	public Frustum(final Tuple3d origin, final List<? extends Tuple3d> corners) {
		this.origin = new Point3d(origin);
		for (final Tuple3d c : corners) {
			this.corners.add(new Point3d(c));
		}
		if (this.corners.size() >= 3) {
			final Point3d inside = new Point3d(this.origin);
			for (final Point3d c : this.corners) {
				inside.scaleAdd(0.5 / this.corners.size(), new Vector3d(c.x - this.origin.x, c.y - this.origin.y,
						c.z - this.origin.z), inside);
			}
			for (int i = 0; i < this.corners.size(); i++) {
				addPlane(this.origin, this.corners.get(i), this.corners.get((i + 1) % this.corners.size()), inside);
			}
			addPlane(this.corners.get(0), this.corners.get(1), this.corners.get(2), inside);
		}
	}

	private void addPlane(final Point3d a, final Point3d b, final Point3d c, final Point3d inside) {
		final Vector3d n = new Vector3d();
		n.cross(new Vector3d(b.x - a.x, b.y - a.y, b.z - a.z), new Vector3d(c.x - a.x, c.y - a.y, c.z - a.z));
		double d = -(n.x * a.x + n.y * a.y + n.z * a.z);
		if (n.x * inside.x + n.y * inside.y + n.z * inside.z + d < 0) {
			n.negate();
			d = -d;
		}
		planes.add(new double[] { n.x, n.y, n.z, d });
	}

	public static boolean isValid(final Frustum frustum) {
		return frustum != null && frustum.corners.size() >= 3;
	}

	public Point3d getOrigin() {
		return new Point3d(origin);
	}

	/** Copies of the corners of the far face. */
	public List<Point3> getCorners() {
		final List<Point3> copies = new ArrayList<>(corners.size());
		for (final Point3d c : corners) {
			copies.add(new Point3(c));
		}
		return copies;
	}

	public boolean contains(final double x, final double y, final double z) {
		for (final double[] p : planes) {
			if (p[0] * x + p[1] * y + p[2] * z + p[3] < 0) {
				return false;
			}
		}
		return !planes.isEmpty();
	}

	/** Whether any part of the segment lies in the volume (the segment clipped by each face in turn). */
	public boolean intersectsSegment(final double ax, final double ay, final double az, final double bx,
			final double by, final double bz) {
		double t0 = 0.0;
		double t1 = 1.0;
		for (final double[] p : planes) {
			final double fa = p[0] * ax + p[1] * ay + p[2] * az + p[3];
			final double fb = p[0] * bx + p[1] * by + p[2] * bz + p[3];
			if (fa < 0 && fb < 0) {
				return false;
			}
			if (fa < 0) {
				t0 = Math.max(t0, fa / (fa - fb));
			} else if (fb < 0) {
				t1 = Math.min(t1, fa / (fa - fb));
			}
			if (t0 > t1) {
				return false;
			}
		}
		return !planes.isEmpty();
	}

	public boolean intersectsSegment(final Tuple3f a, final Tuple3f b) {
		return intersectsSegment(a.x, a.y, a.z, b.x, b.y, b.z);
	}

	public boolean intersectsSegment(final Tuple3d a, final Tuple3d b) {
		return intersectsSegment(a.x, a.y, a.z, b.x, b.y, b.z);
	}

	/** Whether the polygon (its outline, closed or not) meets the volume. */
	public boolean intersectsPolygon(final List<? extends Tuple3d> polygon, final boolean closed) {
		final int n = polygon.size();
		if (n == 1) {
			return contains(polygon.get(0).x, polygon.get(0).y, polygon.get(0).z);
		}
		for (int i = 0; i < (closed ? n : n - 1); i++) {
			if (intersectsSegment(polygon.get(i), polygon.get((i + 1) % n))) {
				return true;
			}
		}
		return false;
	}

	/** Whether any segment of the path (closed: also from its last point to its first) meets the volume. */
	public boolean intersectsPath(final List<? extends Tuple3d> path, final boolean closed) {
		return intersectsPolygon(path, closed);
	}
}
