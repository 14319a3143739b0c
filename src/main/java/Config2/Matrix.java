package Config2;

import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Matrix4f;

/** The matrix of {@link geometry.Matrix} under another name; {@link error.ErrorInfo} ends the chain below it. */
public class Matrix extends geometry.Transform {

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
}
