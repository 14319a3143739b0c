package geometry;

import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;

/** A direction: the vector of {@link Vector3} under another name. */
public class Attitude extends Vector3 {

	public Attitude() {
	}

	public Attitude(final double x, final double y, final double z) {
		super(x, y, z);
	}

	public Attitude(final Tuple3d t) {
		super(t);
	}

	public Attitude(final Tuple3f t) {
		super(t);
	}

	/** The direction as a plain vector. */
	public Vector3 toVector3() {
		return new Vector3(this);
	}

	public Vector3 getDirection() {
		return toVector3();
	}
}
