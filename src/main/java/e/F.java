package e;

import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Tuple3d;

/** A point of three coordinates. */
public class F extends Point3d {

	private static final long serialVersionUID = 1L;

	public F() {
	}

	public F(double x, double y, double z) {
		super(x, y, z);
	}

	public F(Tuple3d t) {
		super(t);
	}
}
