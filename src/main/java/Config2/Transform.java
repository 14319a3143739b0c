package Config2;

import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Matrix4f;

/** The matrix of {@link geometry.Matrix} under another name; {@link error.ErrorInfo} ends the chain below it. */
public class Transform extends Matrix {

	public Transform() {
	}

	public Transform(final double[] v) {
		super(v);
	}

	public Transform(final Matrix4d m) {
		super(m);
	}

	public Transform(final Matrix4f m) {
		super(m);
	}
}
