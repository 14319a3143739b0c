package error;

import org.jogamp.vecmath.Tuple2f;

/** The direction (x, y) an image is turned to in the plane. */
public class AffineTransform extends geometry.Direction2f {
	private static final long serialVersionUID = 1L;

	public AffineTransform(final float x, final float y) {
		super(x, y);
	}

	public AffineTransform(final Tuple2f t) {
		super(t);
	}
}
