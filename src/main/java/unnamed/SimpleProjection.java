package unnamed;

import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Tuple3d;

/** The {@link SphericalView} under the name the projection renderer and the render base use. */
public class SimpleProjection extends SphericalView {
	public SimpleProjection(final Tuple3d position, final Matrix4d transform, final double scale) {
		super(position, transform, scale);
	}
}
