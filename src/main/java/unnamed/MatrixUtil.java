package unnamed;

import geometry.AffineMatrix;
import geometry.CalibrationEntry;
import geometry.Category;
import geometry.Matrix;
import geometry.Vector33;

import org.jogamp.vecmath.Matrix3d;
import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Quat4d;
import org.jogamp.vecmath.Tuple3d;

/** Making, combining and inverting transforms (4x4) and their linear parts (3x3). */
public final class MatrixUtil {
	private MatrixUtil() {
	}

	public static Matrix identity() {
		final Matrix m = new Matrix();
		m.setIdentity();
		return m;
	}

	public static Category identityCategory() {
		final Category m = new Category();
		m.setIdentity();
		return m;
	}

	/** The point (x, y, z) moved by the transform. */
	public static Vector33 transformPoint(final double x, final double y, final double z, final Matrix4d m) {
		final Vector33 p = new Vector33(x, y, z);
		m.transform(p);
		return p;
	}

	/** The rotation of the quaternion as a 3x3 matrix. */
	public static AffineMatrix toAffine(final Quat4d rotation) {
		final AffineMatrix m = new AffineMatrix();
		m.set(rotation);
		return m;
	}

	/** Moves the transform to the calibrated position: its translation becomes that position. */
	public static void applyCalibration(final Matrix4d m, final CalibrationEntry position) {
		if (position != null)
			m.setTranslation(new org.jogamp.vecmath.Vector3d(position));
	}

	/** Multiplies the transform by the linear transform, in place: m = m * r. */
	public static void multiply(final Matrix4d m, final Matrix3d r) {
		final Matrix4d other = new Matrix4d();
		other.setIdentity();
		other.setRotationScale(r);
		m.mul(other);
	}

	public static AffineMatrix invertAffine(final Matrix3d m) {
		final AffineMatrix inverse = new AffineMatrix(m);
		inverse.invert();
		if (m instanceof AffineMatrix a) {
			final org.jogamp.vecmath.Vector3d t = new org.jogamp.vecmath.Vector3d(-a.m03, -a.m13, -a.m23);
			inverse.transform(t);
			inverse.m03 = t.x;
			inverse.m13 = t.y;
			inverse.m23 = t.z;
		}
		return inverse;
	}

	public static Matrix invertMatrix(final Matrix4d m) {
		final Matrix inverse = new Matrix(m);
		inverse.invert();
		return inverse;
	}

	/** The transform with the axes as its columns and the position as its translation. */
	public static Matrix fromAxes(final Tuple3d axisX, final Tuple3d axisY, final Tuple3d axisZ, final Tuple3d position) {
		final Matrix m = identity();
		m.setColumn(0, axisX.x, axisX.y, axisX.z, 0);
		m.setColumn(1, axisY.x, axisY.y, axisY.z, 0);
		m.setColumn(2, axisZ.x, axisZ.y, axisZ.z, 0);
		m.setColumn(3, position.x, position.y, position.z, 1);
		return m;
	}
}
