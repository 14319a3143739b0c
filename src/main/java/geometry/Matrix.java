package geometry;

import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Matrix4f;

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
}
