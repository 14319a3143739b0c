package geometry;

import org.jogamp.vecmath.Matrix3d;

/** The 3x3 linear part (rotation, scale) of a transform. */
public class AffineMatrix extends Matrix3d {
	private static final long serialVersionUID = 1L;

	public AffineMatrix() {
	}

	public AffineMatrix(final Matrix3d m) {
		super(m);
	}
}
