package d;

import org.jogamp.vecmath.Matrix3d;

/** A 3x3 matrix: the rotation (and scale) part of a {@link s}, as the manipulator reads it. */
public class q extends Matrix3d {

	private static final long serialVersionUID = 1L;

	public q() {
	}
}
