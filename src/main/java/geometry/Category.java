package geometry;

import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Matrix4f;

/** The matrix of {@link Matrix} under another name. */
public class Category extends Matrix42 {

	public Category() {
	}

	public Category(final double[] v) {
		super(v);
	}

	public Category(final Matrix4d m) {
		super(m);
	}

	public Category(final Matrix4f m) {
		super(m);
	}
}
