package d;

import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;

/** The vector of {@link k} under another name (a direction or an axis of the manipulator). */
public class E extends k {

	private static final long serialVersionUID = 1L;

	public E() {
	}

	public E(double x, double y, double z) {
		super(x, y, z);
	}

	public E(Tuple3d t) {
		super(t);
	}

	public E(Tuple3f t) {
		super(t);
	}
}
