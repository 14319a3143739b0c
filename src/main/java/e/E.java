package e;

import org.jogamp.vecmath.Vector3d;
import org.jogamp.vecmath.Tuple3d;

/** A vector of three coordinates. */
public class E extends Vector3d {

	private static final long serialVersionUID = 1L;

	public E() {
	}

	public E(double x, double y, double z) {
		super(x, y, z);
	}

	public E(Tuple3d t) {
		super(t);
	}
}
