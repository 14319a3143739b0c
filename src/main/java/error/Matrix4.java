package error;

import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Matrix4f;

/** The 4x4 matrix of {@link geometry.Category} under another name. */
public class Matrix4 extends geometry.Category {

	public Matrix4() {
	}

	public Matrix4(final double[] v) {
		super(v);
	}

	public Matrix4(final Matrix4d m) {
		super(m);
	}

	public Matrix4(final Matrix4f m) {
		super(m);
	}
}
