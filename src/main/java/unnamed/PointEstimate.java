package unnamed;

import java.util.List;

/** The {@link SampleSet} of a point render under the names it uses. */
public class PointEstimate extends SampleSet {
	public PointEstimate(final int samplesPerPoint, final List<Projector> projectors) {
		super(samplesPerPoint, projectors);
	}

	public void compute(final PointFilter filter) {
		collect(node -> !(node instanceof PointBatch b) || filter.test(b));
	}

	public long getRawCount() {
		return getTotal();
	}

	public void limit(final long limit) {
		setLimit(limit);
	}
}
