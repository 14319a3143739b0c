package geometry;

import org.jogamp.vecmath.Tuple3d;

/** The point of {@link Point3} under another name. */
public class Point3d extends error.Point3d {

	public Point3d() {
	}

	public Point3d(final double x, final double y, final double z) {
		super(x, y, z);
	}

	public Point3d(final Tuple3d t) {
		super(t);
	}
}
