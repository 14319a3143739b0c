package d;

import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;
import org.jogamp.vecmath.Vector3d;

/**
 * A {@link Vector3d} under another name: the direction of a polyline segment ({@code Geometry2.getDirection}), which
 * {@code ManipulatorState.drawArrow} takes apart from an axis.
 */
public class E extends Vector3d {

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
