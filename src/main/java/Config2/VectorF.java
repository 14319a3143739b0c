package Config2;

import org.jogamp.vecmath.Tuple2f;
import org.jogamp.vecmath.Vector2f;

/** A 2D vector of floats (sizes and offsets of page images, view bounds). */
public class VectorF extends Vector2f {

	public VectorF() {
	}

	public VectorF(final float x, final float y) {
		super(x, y);
	}

	public VectorF(final Tuple2f t) {
		super(t);
	}
}
