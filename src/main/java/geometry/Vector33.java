package geometry;

import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;

/** The point of {@link Point3} under another name. */
public class Vector33 extends Point3 implements Positionable {

	public Vector33() {
	}

	public Vector33(final double x, final double y, final double z) {
		super(x, y, z);
	}

	public Vector33(final double[] v) {
		super(v);
	}

	public Vector33(final Tuple3d t) {
		super(t);
	}

	public Vector33(final Tuple3f t) {
		super(t);
	}
}
