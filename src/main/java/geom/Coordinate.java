package geom;

import org.jogamp.vecmath.Tuple3f;

/** A position in single precision, as profiles and swept shapes take it. */
public class Coordinate extends Config2.Coordinate {
	private static final long serialVersionUID = 1L;

	public Coordinate() {
	}

	public Coordinate(final float x, final float y, final float z) {
		super(x, y, z);
	}

	public Coordinate(final Tuple3f t) {
		super(t);
	}
}
