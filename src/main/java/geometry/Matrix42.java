package geometry;

import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Matrix4f;

/** The matrix of {@link Matrix} under another name. */
public class Matrix42 extends Matrix4 {

	public Matrix42() {
	}

	public Matrix42(final double[] v) {
		super(v);
	}

	public Matrix42(final Matrix4d m) {
		super(m);
	}

	public Matrix42(final Matrix4f m) {
		super(m);
	}

	/** The rotation of the matrix, without its scale, as a quaternion into q. */
	public void getRotationScale(final Quaternion q) {
		get(q);
	}
}
