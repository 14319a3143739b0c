package Config2;

import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Matrix4f;

/** The matrix of {@link geometry.Matrix} under another name; {@link error.ErrorInfo} ends the chain below it. */
public class AffineMatrix extends Transform {

	public AffineMatrix() {
	}

	public AffineMatrix(final double[] v) {
		super(v);
	}

	public AffineMatrix(final Matrix4d m) {
		super(m);
	}

	public AffineMatrix(final Matrix4f m) {
		super(m);
	}

	/** Moves the translation to the vector given in single precision. */
	public void setTranslation(final org.jogamp.vecmath.Tuple3f t) {
		setTranslation(new org.jogamp.vecmath.Vector3d(t));
	}
}
