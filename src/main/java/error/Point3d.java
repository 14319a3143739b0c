package error;

import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;

/** The point of {@link geometry.Point3} under another name. */
public class Point3d extends Point3 {

	public Point3d() {
	}

	public Point3d(final double x, final double y, final double z) {
		super(x, y, z);
	}

	public Point3d(final double[] v) {
		super(v);
	}

	public Point3d(final Tuple3d t) {
		super(t);
	}

	public Point3d(final Tuple3f t) {
		super(t);
	}
}
