package geometry;

import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;
import org.jogamp.vecmath.Vector3d;

/** A direction or offset in double precision. */
public class Vector3 extends VectorLike implements Plane {

	private static Object[] environments;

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

	public Vector3 toDoubleVector() {
		return new Vector3(this);
	}

	/** A program-wide array kept here for the callers that set and read it (of the type they put in). */
	@SuppressWarnings("unchecked")
	public static <T> T[] getEnvironments() {
		return (T[]) environments;
	}

	public static void setEnvironments(final Object[] value) {
		environments = value;
	}
}
