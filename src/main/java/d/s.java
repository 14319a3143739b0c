package d;

import org.jogamp.vecmath.Matrix4d;

/** A 4x4 transform matrix, as the manipulator moves its marks with. */
public class s extends Matrix4d {

	private static final long serialVersionUID = 1L;

	public s() {
	}

	public s(Matrix4d m) {
		super(m);
	}
}
