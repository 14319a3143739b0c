package d;

import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;
import org.jogamp.vecmath.Vector3d;

/** A vector of three coordinates in double precision; every vector of {@link geometry.VectorLike} passes as one. */
public class k extends Vector3d {

	private static final long serialVersionUID = 1L;

	public k() {
	}

	public k(double x, double y, double z) {
		super(x, y, z);
	}

	public k(Tuple3d t) {
		super(t);
	}

	public k(Tuple3f t) {
		super(t);
	}
}
