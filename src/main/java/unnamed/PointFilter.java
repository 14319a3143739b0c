package unnamed;

import java.util.function.Predicate;

import geometry.Point3;

/** The filter of a point render: which batches it renders (those with a point the strategy sees), and how. */
public class PointFilter implements Predicate<PointBatch> {
	private final ProjectionMode mode;
	private final SamplingStrategy strategy;

	public PointFilter(final ProjectionMode mode, final SamplingStrategy strategy) {
		this.mode = mode;
		this.strategy = strategy;
	}

	public ProjectionMode getMode() {
		return mode;
	}

	@Override
	public boolean test(final PointBatch batch) {
		if (strategy == null) {
			return true;
		}
		for (final ProjectedPoint p : batch) {
			if (strategy.accepts(new Point3(p.getX(), p.getY(), p.getZ()))) {
				return true;
			}
		}
		return false;
	}
}
