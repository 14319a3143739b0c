package geometry;

import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;

/** The direction of {@link geom.Reference} under the name the routes use (a waypoint's view axis). */
public class Reference extends geom.Reference {
	private static final long serialVersionUID = 1L;

	public Reference() {
	}

	public Reference(final float x, final float y, final float z) {
		super(x, y, z);
	}

	public Reference(final Tuple3f t) {
		super(t);
	}

	public Reference(final Tuple3d t) {
		super(t);
	}
}
