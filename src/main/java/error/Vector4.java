package error;

import org.jogamp.vecmath.Tuple4f;

/** The vector of {@link geometry.Vector4} under another name. */
public class Vector4 extends geometry.Vector4 {

	public Vector4() {
	}

	public Vector4(final float x, final float y, final float z, final float w) {
		super(x, y, z, w);
	}

	public Vector4(final Tuple4f t) {
		super(t);
	}
}
