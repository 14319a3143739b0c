package Config2;

import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;
import org.jogamp.vecmath.Vector3f;

/** A direction (an axis, a normal, a size) in single precision. */
public class Reference extends Vector3f {
	private static final long serialVersionUID = 1L;

	public Reference() {
	}

	public Reference(final float x, final float y, final float z) {
		super(x, y, z);
	}

	public Reference(final Tuple3f t) {
		super(t);
	}

	public Reference(final Tuple3d t) {
		super(t);
	}
}
