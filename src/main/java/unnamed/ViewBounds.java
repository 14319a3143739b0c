package unnamed;

import org.jogamp.vecmath.Tuple3d;

/** The {@link PerspectiveCamera} under the name the projection renderer and the render base use. */
public class ViewBounds extends PerspectiveCamera {
	public ViewBounds(final Tuple3d eye, final Tuple3d direction, final Tuple3d up, final double halfAngleX,
			final double halfAngleY, final double near, final double far) {
		super(eye, direction, up, halfAngleX, halfAngleY, near, far);
	}
}
