package unnamed;

import geometry.Point3;

/** The filter of a render pass: which batches of points it renders (those with a point the strategy sees), and how. */
public class RayFilter extends SampleFilter {
	private final ProjectionType type;
	private final SamplingStrategy strategy;

	public RayFilter(final ProjectionType type, final SamplingStrategy strategy) {
		super(strategy);
		this.type = type;
		this.strategy = strategy;
	}

	public ProjectionType getType() {
		return type;
	}

	@Override
	public boolean test(final SampleNode node) {
		if (strategy == null || !(node instanceof PointBatch batch)) {
			return super.test(node);
		}
		for (final ProjectedPoint p : batch) {
			if (strategy.accepts(new Point3(p.getX(), p.getY(), p.getZ()))) {
				return true;
			}
		}
		return false;
	}
}
