package geometry;

import org.jogamp.vecmath.Matrix3d;

/** A 3x3 matrix in double precision: a rotation, or a 2D transform in homogeneous coordinates (all zero until set). */
public class Matrix3 extends Matrix3d {

	public Matrix3() {
	}

	public Matrix3(final Matrix3d m) {
		super(m);
	}
}
