package math;

import org.jogamp.vecmath.Matrix3d;

/** A 3x3 rotation matrix. */
public class JMatrix extends Matrix3d {
	private static final long serialVersionUID = 1L;
}
