package Config2;

import org.jogamp.vecmath.Tuple2f;

/** A 2D vector of floats (the turn of a page image as cosine and sine). */
public class Vector2f extends org.jogamp.vecmath.Vector2f {
	private static final long serialVersionUID = 1L;

	public Vector2f(final float x, final float y) {
		super(x, y);
	}

	public Vector2f(final Tuple2f t) {
		super(t);
	}
}
