package Config2;

/** A point of a plane, in two doubles. */
public class Point2 extends geometry.Point2 {

	public Point2() {
	}

	public Point2(final double x, final double y) {
		super(x, y);
	}
}
