package unnamed;

import org.jogamp.vecmath.Tuple3d;

/** The parallelogram of three consecutive corners of a panel as a {@link HitTestShape}. */
public class HitTestPlane extends ParallelogramOutline implements HitTestShape {

	public HitTestPlane(final Tuple3d a, final Tuple3d b, final Tuple3d c) {
		super(a, b, c);
	}
}
