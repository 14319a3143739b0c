package unnamed;

import java.util.function.Predicate;

/** Which nodes of a tree of points are sampled for a view: those with a point its strategy accepts (all without one). */
public class SampleFilter implements Predicate<SampleNode> {
	private final SamplingStrategy strategy;

	public SampleFilter(final SamplingStrategy strategy) {
		this.strategy = strategy;
	}

	public SamplingStrategy getStrategy() {
		return strategy;
	}

	public SamplingMode getMode() {
		return strategy == null ? SamplingMode.ALL : strategy.getMode();
	}

	/** The projection of the same name as the sampling mode; ORIG for a mode that names none. */
	public ProjectionType getType() {
		for (final ProjectionType t : ProjectionType.values()) {
			if (t.name().equals(getMode().name())) {
				return t;
			}
		}
		return ProjectionType.ORIG;
	}

	@Override
	public boolean test(final SampleNode node) {
		if (strategy == null || !(node instanceof SampleBatch batch)) {
			return true;
		}
		for (final DepthKey p : batch) {
			if (strategy.accepts(p.position())) {
				return true;
			}
		}
		return false;
	}
}
