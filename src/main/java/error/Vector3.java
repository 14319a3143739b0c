package error;

import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;

/** The vector of {@link geometry.Vector3} under another name. */
public class Vector3 extends Config2.Vector3 {

	public Vector3() {
	}

	public Vector3(final double x, final double y, final double z) {
		super(x, y, z);
	}

	public Vector3(final Tuple3d t) {
		super(t);
	}

	public Vector3(final Tuple3f t) {
		super(t);
	}
}
