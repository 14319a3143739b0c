package unnamed;

import java.util.List;
import java.util.function.Predicate;

/**
 * How many points of the steps of a pass are rendered: those of the nodes the filter takes (collected), and of
 * those as many as a limit of samples allows, each point taking samplesPerPoint samples (selected).
 */
public class SampleSet {
	private final int samplesPerPoint;
	private final List<?> sources;
	private long collected;
	private long selected;
	private double ratio = 1.0;

	/** @param sources the steps of the pass: render steps, or stages with their points */
	public SampleSet(final int samplesPerPoint, final List<?> sources) {
		this.samplesPerPoint = Math.max(1, samplesPerPoint);
		this.sources = sources;
	}

	/** Counts the points of the sources in the nodes the filter takes (all without a filter). */
	public void collect(final Predicate<? super SampleNode> filter) {
		long n = 0L;
		for (final Object s : sources) {
			if (s instanceof PassStep step && step.getTarget() != null) {
				for (final PointBatch b : step.getTarget().getBatches()) {
					if (filter == null || filter.test(b)) {
						n += b.getPointCount();
					}
				}
			} else if (s instanceof Stage stage && stage.getData() != null
					&& (filter == null || filter.test(stage.getData()))) {
				n += stage.getData().getPointCount();
			}
		}
		collected = n;
		selected = n;
		ratio = 1.0;
	}

	public void setFilter(final RayFilter filter) {
		collect(filter);
	}

	public void applyFilter(final SampleFilter filter) {
		collect(filter);
	}

	/** Keeps as many of the points collected as the limit of samples allows. */
	public void setLimit(final long limit) {
		selected = Math.min(collected, Math.max(0L, limit / samplesPerPoint));
		ratio = collected == 0L ? 0.0 : selected / (double) collected;
	}

	public void setBudget(final long limit) {
		setLimit(limit);
	}

	public long getCollectedCount() {
		return collected;
	}

	public long getTotal() {
		return collected;
	}

	public long getTotalCount() {
		return collected;
	}

	public long getSelectedCount() {
		return selected;
	}

	public long getCount() {
		return selected;
	}

	/** The share of the points collected that are rendered. */
	public double getRatio() {
		return ratio;
	}

	public double getSamplingRate() {
		return ratio;
	}
}
