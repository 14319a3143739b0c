package geom;

import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Tuple3f;

/** A mesh point in double precision, made from a single-precision position. */
public class Point32 extends Point3d {
	private static final long serialVersionUID = 1L;

	public Point32(final Tuple3f t) {
		super(t);
	}
}
