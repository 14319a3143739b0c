package geometry;

import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;

/** The point of {@link Point3} under another name; it passes as every name of the chain above it. */
public class Coordinate extends Point3d {

	public Coordinate() {
	}

	public Coordinate(final double x, final double y, final double z) {
		super(x, y, z);
	}

	public Coordinate(final Tuple3d t) {
		super(t);
	}

	public Coordinate(final Tuple3f t) {
		super(new org.jogamp.vecmath.Point3d(t));
	}
}
