package error;

import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;

/** An axis or normal of a shape; the vector of {@link geometry.Vector3} under another name. */
public class Direction extends Vector3 {

	public Direction() {
	}

	public Direction(final double x, final double y, final double z) {
		super(x, y, z);
	}

	public Direction(final Tuple3d t) {
		super(t);
	}

	public Direction(final Tuple3f t) {
		super(t);
	}

	/** A copy as a plain vector. */
	public Vector3 getVector() {
		return new Vector3(this);
	}
}
