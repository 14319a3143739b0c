package geometry;

import org.jogamp.vecmath.Point3f;
import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;

/** A position in single precision. */
public class Vector34 extends Point3f {

	public Vector34() {
	}

	public Vector34(final float x, final float y, final float z) {
		super(x, y, z);
	}

	public Vector34(final double x, final double y, final double z) {
		super((float) x, (float) y, (float) z);
	}

	public Vector34(final Tuple3f t) {
		super(t);
	}

	public Vector34(final Tuple3d t) {
		super(t);
	}

	/** This point in double precision. */
	public Vector33 toVector3() {
		return new Vector33(this);
	}

	public Vector33 toPoint() {
		return new Vector33(this);
	}
}
