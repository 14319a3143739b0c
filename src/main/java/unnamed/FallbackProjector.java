package unnamed;

import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Tuple3d;

/** The {@link SphericalView} under the name the render base uses. */
public class FallbackProjector extends SphericalView {
	public FallbackProjector(final Tuple3d position, final Matrix4d transform, final double scale) {
		super(position, transform, scale);
	}
}
