package geometry;

import org.jogamp.vecmath.Tuple4f;

/** A vector of four floats. */
public class Vector4f extends org.jogamp.vecmath.Vector4f {
	private static final long serialVersionUID = 1L;

	public Vector4f(final double x, final double y, final double z, final double w) {
		super((float) x, (float) y, (float) z, (float) w);
	}

	public Vector4f(final Tuple4f t) {
		super(t);
	}
}
