package unnamed;

import geometry.Vector33;

import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Vector3d;

/** The sampling of a camera whose field is unknown: every point in front of it (along its axis) within a distance. */
public class FallbackSampler implements SamplingStrategy {
	private final Vector3d axis;
	private final Tuple3d origin;
	private final double maxDistance;

	/** A camera at origin (the scene's origin when null) looking along axis. */
	public FallbackSampler(final Vector33 axis, final Tuple3d origin, final double maxDistance) {
		this.axis = new Vector3d(axis);
		this.axis.normalize();
		this.origin = origin != null ? origin : new Vector3d();
		this.maxDistance = maxDistance;
	}

	@Override
	public SamplingMode getMode() {
		return SamplingMode.EYE_BASED;
	}

	@Override
	public boolean accepts(final Tuple3d point) {
		final Vector3d d = new Vector3d(point);
		d.sub(origin);
		return d.dot(axis) > 0 && d.length() <= maxDistance;
	}
}
