package geometry;

import org.jogamp.vecmath.Tuple3d;

/** The point of {@link Point3} under the name the projection renderer uses. */
public class Position3 extends Point3d {

	public Position3(final Tuple3d t) {
		super(t);
	}
}
