package e;

import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Tuple3d;

/** A point of three coordinates. */
public class x extends Point3d {

	private static final long serialVersionUID = 1L;

	public x() {
	}

	public x(double x, double y, double z) {
		super(x, y, z);
	}

	public x(Tuple3d t) {
		super(t);
	}
}
