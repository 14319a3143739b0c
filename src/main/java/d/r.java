package d;

import org.jogamp.vecmath.Matrix4d;

/** A 4x4 transform that is applied to an object (see {@link s}, the matrix it is made from). */
public class r extends Matrix4d {

	private static final long serialVersionUID = 1L;

	public r() {
	}

	public r(Matrix4d m) {
		super(m);
	}
}
