package d;

import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;

/**
 * A {@link Point3d} under another name: the point of one overload of {@code ManipulatorState.drawArrow}, which keeps
 * it apart from the overload that takes any point.
 */
public class w extends Point3d {

	private static final long serialVersionUID = 1L;

	public w() {
	}

	public w(double x, double y, double z) {
		super(x, y, z);
	}

	public w(double[] v) {
		super(v);
	}

	public w(Tuple3d t) {
		super(t);
	}

	public w(Tuple3f t) {
		super(t);
	}
}
