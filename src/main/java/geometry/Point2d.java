package geometry;

/** A point of the plane in two doubles, as a layout or a section takes it. */
public class Point2d extends Point2 {

	public Point2d() {
	}

	public Point2d(final double x, final double y) {
		super(x, y);
	}
}
