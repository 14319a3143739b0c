package unnamed;

import org.jogamp.vecmath.Tuple3d;

/** The rectangle of {@link BoundingBox} under the name the quad faces use for their bounds before they are fitted. */
public class PlaneBounds extends BoundingBox {

	public PlaneBounds(final Tuple3d a, final Tuple3d b, final Tuple3d c) {
		super(a, b, c);
	}
}
