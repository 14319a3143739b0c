package d;

import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;

/** A point of three coordinates, as the manipulator takes its reference points; see {@link w}. */
public class x extends w {

	private static final long serialVersionUID = 1L;

	public x() {
	}

	public x(double x, double y, double z) {
		super(x, y, z);
	}

	public x(double[] v) {
		super(v);
	}

	public x(Tuple3d t) {
		super(t);
	}

	public x(Tuple3f t) {
		super(t);
	}
}
