package error;

import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;

/** A corner or outline point of a shape; the point of {@link geometry.Point3} under another name. */
public class Point3 extends Coordinate {

	public Point3() {
	}

	public Point3(final double x, final double y, final double z) {
		super(x, y, z);
	}

	public Point3(final double[] v) {
		super(v);
	}

	public Point3(final Tuple3d t) {
		super(t);
	}

	public Point3(final Tuple3f t) {
		super(t);
	}

	/** A copy as a plain point. */
	public Point3d getPosition() {
		return new Point3d(this);
	}

	public Point3d toPoint() {
		return new Point3d(this);
	}
}
