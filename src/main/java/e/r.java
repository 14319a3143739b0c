package e;

import org.jogamp.vecmath.Matrix4d;

/** A 4x4 rotation matrix. */
public class r extends Matrix4d {

	private static final long serialVersionUID = 1L;

	public r() {
	}

	public r(Matrix4d m) {
		super(m);
	}
}
