package geometry;

import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;

/** A position in double precision; a screen or image point keeps z at 0. The other point names extend it. */
public class Point3 extends org.jogamp.vecmath.Point3d implements Coord {

	public Point3() {
	}

	public Point3(final double x, final double y) {
		super(x, y, 0.0);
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

	public Vector33 toVector() {
		return new Vector33(this);
	}
}
