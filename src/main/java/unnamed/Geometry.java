package unnamed;

import org.jogamp.vecmath.Matrix3d;
import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Quat4d;
import org.jogamp.vecmath.Tuple3d;

import error.ErrorInfo;
import error.Vector3;
import geometry.Matrix3;
import geometry.Matrix4;
import geometry.Tuple3;

/** The geometry helpers of {@link GeometryUtil} under the names the point renderer and the input reader use. */
public final class Geometry {
	private Geometry() {
	}

	public static Vector3 up() {
		return new Vector3(GeometryUtil.up());
	}

	/** The unit direction from a to b. */
	public static Vector3 direction(final Tuple3d a, final Tuple3d b) {
		return new Vector3(GeometryUtil.direction(a, b));
	}

	/** The view from the eye along the direction, with the up vector. */
	public static ErrorInfo lookAt(final Tuple3d eye, final Tuple3d up, final Tuple3d direction) {
		return new ErrorInfo(GeometryUtil.lookAt(eye, up, direction));
	}

	/** The point (x, y, z) through the matrix. */
	public static geometry.Vector3 transformPoint(final double x, final double y, final double z, final Matrix4d m) {
		final Point3d p = new Point3d(x, y, z);
		if (m != null) {
			m.transform(p);
		}
		return new geometry.Vector3(p);
	}

	public static Matrix4 identity() {
		final Matrix4 m = new Matrix4();
		m.setIdentity();
		return m;
	}

	public static Matrix3 toRotationMatrix(final Quat4d rotation) {
		final Matrix3 m = new Matrix3();
		m.set(rotation);
		return m;
	}

	public static void setTranslation(final Matrix4d m, final Tuple3 t) {
		m.setTranslation(new org.jogamp.vecmath.Vector3d(t.getX(), t.getY(), t.getZ()));
	}

	/** Sets the rotation part of the matrix, keeping its translation. */
	public static void setRotation(final Matrix4d m, final Matrix3d rotation) {
		m.setRotationScale(rotation);
	}
}
