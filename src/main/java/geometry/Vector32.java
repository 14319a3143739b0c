package geometry;

import org.jogamp.vecmath.Tuple3f;
import org.jogamp.vecmath.Vector3f;

/** A 3D vector of floats (a colour as red, green, blue; a point of a cloud). */
public class Vector32 extends Vector3f {

	public Vector32() {
	}

	public Vector32(final float x, final float y, final float z) {
		super(x, y, z);
	}

	public Vector32(final Tuple3f t) {
		super(t);
	}
}
