package geometry;

import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;

/** A position in single precision under the name the shapes and the settings use (a colour is read as one). */
public class Position2 extends Vector34 {

	public Position2(final float x, final float y, final float z) {
		super(x, y, z);
	}

	public Position2(final Tuple3f t) {
		super(t);
	}

	public Position2(final Tuple3d t) {
		super(t);
	}
}
