package geometry;

import org.jogamp.vecmath.Matrix4d;

/** The matrix of {@link Matrix} that the projection renderer hands to its kernels (in floats). */
public class FloatMatrix extends Matrix4 {

	public FloatMatrix(final Matrix4d m) {
		super(m);
	}
}
