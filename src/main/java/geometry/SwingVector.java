package geometry;

import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;
import org.jogamp.vecmath.Vector3d;

/** The vector of {@link VectorLike} under the name the quad regions use; every vector of the program is one. */
public class SwingVector extends Vector3d {

	private static final long serialVersionUID = 1L;

	public SwingVector() {
	}

	public SwingVector(final double x, final double y, final double z) {
		super(x, y, z);
	}

	public SwingVector(final Tuple3d t) {
		super(t);
	}

	public SwingVector(final Tuple3f t) {
		super(t);
	}
}
