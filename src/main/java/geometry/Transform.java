package geometry;

import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Matrix4f;

/** The matrix of {@link Matrix} under another name. */
public class Transform extends Category {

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
