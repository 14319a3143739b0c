package error;

import org.jogamp.vecmath.Matrix3d;

/** A rotation, held as its 3x3 matrix (the rotation part of a transform). */
public class Quaternion extends Matrix3d {
	private static final long serialVersionUID = 1L;

	public Quaternion() {
		setIdentity();
	}

	public Quaternion(final Matrix3d m) {
		super(m);
	}
}
