package geometry;

import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;

/** The point of {@link Point3} under another name. */
public class Point32 extends Vector33 {

	public Point32() {
	}

	public Point32(final double x, final double y, final double z) {
		super(x, y, z);
	}

	public Point32(final double[] v) {
		super(v);
	}

	public Point32(final Tuple3d t) {
		super(t);
	}

	public Point32(final Tuple3f t) {
		super(t);
	}
}
