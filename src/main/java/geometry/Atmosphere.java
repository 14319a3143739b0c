package geometry;

import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;

/** A direction or offset; the same vector as {@link Vector3} under another name, so it goes where one is asked. */
public class Atmosphere extends Vector3 {

	public Atmosphere() {
	}

	public Atmosphere(final double x, final double y, final double z) {
		super(x, y, z);
	}

	public Atmosphere(final Tuple3f t) {
		super(t);
	}

	public Atmosphere(final Tuple3d t) {
		super(t);
	}

	public Vector3 getDirection() {
		return new Vector3(this);
	}

	public Vector3 asVector() {
		return new Vector3(this);
	}

	public Vector3 toVector() {
		return new Vector3(this);
	}

	public Vector3 direction() {
		return new Vector3(this);
	}
}
