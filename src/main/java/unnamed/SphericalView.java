package unnamed;

import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Tuple3d;

/** A view all around a position: it sees every point, sampled from its eye. */
public class SphericalView extends View {
	private final Point3d position;

	public SphericalView(final Tuple3d position, final Matrix4d transform, final double scale) {
		super(transform, scale);
		this.position = new Point3d(position);
	}

	public Point3d getPosition() {
		return new Point3d(position);
	}

	@Override
	public SamplingMode getMode() {
		return SamplingMode.EYE_BASED;
	}

	@Override
	public boolean accepts(final Tuple3d point) {
		return true;
	}
}
