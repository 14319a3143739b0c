package e;

import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Vector3d;

/** A vector of three coordinates. */
public class w extends Vector3d {

	private static final long serialVersionUID = 1L;

	public w(double x, double y, double z) {
		super(x, y, z);
	}

	public w(Tuple3d t) {
		super(t);
	}
}
