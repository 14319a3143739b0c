package geometry;

import org.jogamp.vecmath.Tuple2d;

/** A point in the plane: a pixel, a pair of angles, an origin on the ground. */
public class Point2d2 extends Point2 {
	private static final long serialVersionUID = 1L;

	public Point2d2() {
	}

	public Point2d2(final double x, final double y) {
		super(x, y);
	}

	public Point2d2(final Tuple2d t) {
		super(t);
	}
}
