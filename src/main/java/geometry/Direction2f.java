package geometry;

import org.jogamp.vecmath.Tuple2f;
import org.jogamp.vecmath.Vector2f;

/** A direction in the plane, of floats. */
public class Direction2f extends Vector2f {
	private static final long serialVersionUID = 1L;

	public Direction2f(final float x, final float y) {
		super(x, y);
	}

	public Direction2f(final Tuple2f t) {
		super(t);
	}
}
