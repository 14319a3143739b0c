package geometry;

import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Matrix4f;
import org.jogamp.vecmath.Tuple3d;

/** A 4x4 affine transform in double precision (all zero until set, as in vecmath). */
public class Matrix extends Reporter {

	public Matrix() {
	}

	public Matrix(final double[] v) {
		super(v);
	}

	public Matrix(final Matrix4d m) {
		super(m);
	}

	public Matrix(final Matrix4f m) {
		super(m);
	}

	/** The translation part, as a point. */
	public Vector33 getTranslation() {
		return new Vector33(m03, m13, m23);
	}

	/**
	 * Splits the transform into its translation, its rotation as angles (radians) about x, y and z (m = Rz * Ry * Rx)
	 * and the scales of its axes; shear, when given, gets the cosines between the axes x-y, x-z and y-z.
	 */
	public void decompose(final Tuple3d translation, final Tuple3d rotation, final Tuple3d scale, final Tuple3d shear) {
		translation.set(m03, m13, m23);
		final double sx = Math.sqrt(m00 * m00 + m10 * m10 + m20 * m20);
		final double sy = Math.sqrt(m01 * m01 + m11 * m11 + m21 * m21);
		final double sz = Math.sqrt(m02 * m02 + m12 * m12 + m22 * m22);
		scale.set(sx, sy, sz);
		final double r20 = m20 / sx;
		final double y = Math.asin(Math.max(-1.0, Math.min(1.0, -r20)));
		if (Math.abs(r20) < 1.0 - 1e-9) {
			rotation.set(Math.atan2(m21 / sy, m22 / sz), y, Math.atan2(m10 / sx, m00 / sx));
		} else {
			rotation.set(Math.atan2(-m12 / sz, m11 / sy), y, 0.0);
		}
		if (shear != null) {
			shear.set((m00 * m01 + m10 * m11 + m20 * m21) / (sx * sy), (m00 * m02 + m10 * m12 + m20 * m22) / (sx * sz),
					(m01 * m02 + m11 * m12 + m21 * m22) / (sy * sz));
		}
	}
}
