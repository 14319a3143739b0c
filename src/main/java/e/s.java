package e;

import org.jogamp.vecmath.Matrix4d;

/** A 4x4 transform matrix. */
public class s extends error.Matrix4 {

	private static final long serialVersionUID = 1L;

	public s() {
	}

	public s(Matrix4d m) {
		super(m);
	}
}
