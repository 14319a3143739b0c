package Config2;

import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;

/** The point of {@link geometry.Point32} under another name; {@link error.Coordinate} and its kin pass as it. */
public class Point32 extends geometry.Point32 {

	public Point32() {
	}

	public Point32(final double x, final double y, final double z) {
		super(x, y, z);
	}

	public Point32(final double[] v) {
		super(v);
	}

	public Point32(final Tuple3d t) {
		super(t);
	}

	public Point32(final Tuple3f t) {
		super(t);
	}
}
