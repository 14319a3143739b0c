package geometry;

import org.jogamp.vecmath.Tuple4f;
import org.jogamp.vecmath.Vector4f;

/** A 4D vector of floats, as a shader takes a position. */
public class Vector4 extends Vector4f {

	public Vector4() {
	}

	public Vector4(final float x, final float y, final float z, final float w) {
		super(x, y, z, w);
	}

	public Vector4(final Tuple4f t) {
		super(t);
	}
}
