package Config2;

import org.jogamp.vecmath.Point3f;
import org.jogamp.vecmath.Tuple3f;

/** A position in single precision, as shapes keep their corners and handles. */
public class Coordinate extends Point3f {
	private static final long serialVersionUID = 1L;

	public Coordinate() {
	}

	public Coordinate(final float x, final float y, final float z) {
		super(x, y, z);
	}

	public Coordinate(final Tuple3f t) {
		super(t);
	}

	public Coordinate(final org.jogamp.vecmath.Tuple3d t) {
		super(t);
	}

	/** The cosine of the direction of the point from the origin in the x-y plane (1 at the origin). */
	public double cos() {
		final double r = Math.hypot(x, y);
		return r == 0 ? 1.0 : x / r;
	}

	/** The sine of the direction of the point from the origin in the x-y plane (0 at the origin). */
	public double sin() {
		final double r = Math.hypot(x, y);
		return r == 0 ? 0.0 : y / r;
	}
}
