package unnamed;

import org.jogamp.vecmath.Tuple3d;

/** The rectangle of {@link BoundingBox} under the name the solid shapes use for their face. */
public class Plane extends BoundingBox {

	public Plane(final Tuple3d a, final Tuple3d b, final Tuple3d c) {
		super(a, b, c);
	}

	public Plane(final org.jogamp.vecmath.Tuple3f a, final org.jogamp.vecmath.Tuple3f b,
			final org.jogamp.vecmath.Tuple3f c) {
		this(new org.jogamp.vecmath.Point3d(a), new org.jogamp.vecmath.Point3d(b), new org.jogamp.vecmath.Point3d(c));
	}
}
