package unnamed;

import java.util.function.Predicate;

import org.jogamp.vecmath.Tuple3d;

/** The sampling of a camera with a known field: the points in its bounds, within a distance, not excluded. */
public class BoundedSampler implements SamplingStrategy {
	private final ProjectionBounds bounds;
	private final Tuple3d origin;
	private final double maxDistance;
	private final int minDepth;
	private final Predicate<Object> excluded;
	private final SamplingMode mode;

	/**
	 * @param origin where distances are taken from (the scene's origin when null)
	 * @param minDepth the depth of the tree from which nodes are sampled
	 * @param excluded the nodes left out
	 */
	public BoundedSampler(final ProjectionBounds bounds, final Tuple3d origin, final double maxDistance,
			final int minDepth, final Predicate<Object> excluded, final SamplingMode mode) {
		this.bounds = bounds;
		this.origin = origin;
		this.maxDistance = maxDistance;
		this.minDepth = minDepth;
		this.excluded = excluded;
		this.mode = mode;
	}

	@Override
	public SamplingMode getMode() {
		return mode;
	}

	public int getMinDepth() {
		return minDepth;
	}

	public boolean isExcluded(final Object node) {
		return excluded != null && excluded.test(node);
	}

	@Override
	public boolean accepts(final Tuple3d point) {
		if (!bounds.contains(point)) {
			return false;
		}
		if (origin == null) {
			return Math.sqrt(point.x * point.x + point.y * point.y + point.z * point.z) <= maxDistance;
		}
		final double dx = point.x - origin.x;
		final double dy = point.y - origin.y;
		final double dz = point.z - origin.z;
		return Math.sqrt(dx * dx + dy * dy + dz * dz) <= maxDistance;
	}
}
