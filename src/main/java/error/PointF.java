package error;

/** A point in the plane: a pixel of an image, a place on a page. */
public class PointF extends geometry.Point2 {
	private static final long serialVersionUID = 1L;

	public PointF() {
	}

	public PointF(final double x, final double y) {
		super(x, y);
	}

	public PointF(final org.jogamp.vecmath.Tuple2d t) {
		super(t);
	}
}
