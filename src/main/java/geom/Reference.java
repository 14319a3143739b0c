package geom;

import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;

/** A direction (a normal, a tangent) in single precision. */
public class Reference extends Config2.Reference {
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
