package unnamed;

import org.jogamp.vecmath.Tuple3d;

/** The {@link PerspectiveCamera} under the name the render base uses. */
public class ViewSampler extends PerspectiveCamera {
	public ViewSampler(final Tuple3d eye, final Tuple3d direction, final Tuple3d up, final double halfAngleX,
			final double halfAngleY, final double near, final double far) {
		super(eye, direction, up, halfAngleX, halfAngleY, near, far);
	}
}
