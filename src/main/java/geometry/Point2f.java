package geometry;

/** A point of the plane in two floats. */
public class Point2f extends org.jogamp.vecmath.Point2f {

	public Point2f() {
	}

	public Point2f(final float x, final float y) {
		super(x, y);
	}
}
