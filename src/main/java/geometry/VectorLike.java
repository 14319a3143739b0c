package geometry;

import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;

/** What every vector of the program is: a direction or offset in double precision (see {@link Vector3}). */
public class VectorLike extends SwingVector {
	private static final long serialVersionUID = 1L;

	public VectorLike() {
	}

	public VectorLike(final double x, final double y, final double z) {
		super(x, y, z);
	}

	public VectorLike(final Tuple3d t) {
		super(t);
	}

	public VectorLike(final Tuple3f t) {
		super(t);
	}
}
