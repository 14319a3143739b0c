package d;

import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;

/** The vector of {@link k} under another name (a direction or an axis of the manipulator). */
public class F extends E {

	private static final long serialVersionUID = 1L;

	public F() {
	}

	public F(double x, double y, double z) {
		super(x, y, z);
	}

	public F(Tuple3d t) {
		super(t);
	}

	public F(Tuple3f t) {
		super(t);
	}
}
