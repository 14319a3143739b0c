package unnamed;

import geometry.Matrix;
import geometry.Point3;
import geometry.Vector3;

import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Vector3d;

/** Helpers for the frames of cameras: an up direction, a look-at matrix, the origin. */
public final class Transforms {

	private Transforms() {
	}

	public static Point3 origin() {
		return new Point3(0, 0, 0);
	}

	/** A unit direction across axis, in the plane of axis and hint (any one across axis when they are parallel). */
	public static Vector3 perpendicular(final Tuple3d axis, final Tuple3d hint) {
		final Vector3d a = new Vector3d(axis);
		a.normalize();
		final Vector3d h = new Vector3d(hint);
		final Vector3d p = new Vector3d(a);
		p.scale(h.dot(a));
		h.sub(p);
		if (h.lengthSquared() < 1e-12) {
			h.set(Math.abs(a.x) < 0.9 ? 1 : 0, Math.abs(a.x) < 0.9 ? 0 : 1, 0);
			p.set(a);
			p.scale(h.dot(a));
			h.sub(p);
		}
		h.normalize();
		return new Vector3(h);
	}

	/**
	 * The rotation that turns the scene so that a camera at eye looking along dir, with that up, looks down its
	 * -z axis with y up; the eye becomes the origin.
	 */
	public static Matrix lookAt(final Tuple3d dir, final Tuple3d eye, final Tuple3d up) {
		final Vector3d f = new Vector3d(dir);
		f.normalize();
		final Vector3d s = new Vector3d();
		s.cross(f, new Vector3d(up));
		s.normalize();
		final Vector3d u = new Vector3d();
		u.cross(s, f);
		final Matrix m = new Matrix();
		m.setIdentity();
		m.setRow(0, s.x, s.y, s.z, -s.dot(new Vector3d(eye)));
		m.setRow(1, u.x, u.y, u.z, -u.dot(new Vector3d(eye)));
		m.setRow(2, -f.x, -f.y, -f.z, f.dot(new Vector3d(eye)));
		return m;
	}
}
