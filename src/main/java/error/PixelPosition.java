package error;

import org.jogamp.vecmath.Tuple3d;

/** A position picked on an image or in the view: x and y in pixels, z the depth when there is one. */
public class PixelPosition extends Point3d {
	private static final long serialVersionUID = 1L;

	public PixelPosition() {
	}

	public PixelPosition(final double x, final double y) {
		super(x, y, 0);
	}

	public PixelPosition(final Tuple3d t) {
		super(t);
	}
}
