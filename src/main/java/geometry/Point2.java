package geometry;

import org.jogamp.vecmath.Point2d;
import org.jogamp.vecmath.Tuple2d;
import org.jogamp.vecmath.Tuple2f;

/** A pair of doubles (x, y). */
public class Point2 extends Point2d implements Config2.PlanarPoint {

	public Point2() {
	}

	public Point2(final double x, final double y) {
		super(x, y);
	}

	public Point2(final Tuple2d t) {
		super(t);
	}

	public Point2(final Tuple2f t) {
		super(t);
	}
}
