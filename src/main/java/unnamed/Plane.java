package unnamed;

import org.jogamp.vecmath.Tuple3d;

/** The rectangle of {@link BoundingBox} under the name the solid shapes use for their face. */
public class Plane extends BoundingBox {

	public Plane(final Tuple3d a, final Tuple3d b, final Tuple3d c) {
		super(a, b, c);
	}
}
