package error;

import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;

/** The point of {@link geometry.Point3} under another name; {@link Point3} and {@link Point3d} pass as it. */
public class Coordinate extends Config2.Point32 {

	public Coordinate() {
	}

	public Coordinate(final double x, final double y, final double z) {
		super(x, y, z);
	}

	public Coordinate(final double[] v) {
		super(v);
	}

	public Coordinate(final Tuple3d t) {
		super(t);
	}

	public Coordinate(final Tuple3f t) {
		super(t);
	}
}
