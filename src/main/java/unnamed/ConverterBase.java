package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * The points of a source loaded for rendering, and the reference system they are given in. A pass takes them in
 * batches of {@link #BATCH_SIZE} points.
 */
public class ConverterBase {
	public static final int BATCH_SIZE = 1 << 16;

	private final List<ProjectedPoint> points = new ArrayList<>();
	private final Camera source;

	public ConverterBase(final Camera source) {
		this.source = source != null ? source : new Camera();
	}

	public synchronized void add(final ProjectedPoint point) {
		points.add(point);
	}

	/** The reference system the points are given in. */
	public Camera getSource() {
		return source;
	}

	public synchronized long getPointCount() {
		return points.size();
	}

	/** The number of points, as a node of points. */
	public SampleNode getStatistics() {
		return this::getPointCount;
	}

	/** All points, as one batch of their own. */
	public synchronized PointBatch getPoints() {
		return new PointSample(points);
	}

	/** The points in batches of their own (emptying one leaves the source as it is). */
	public synchronized List<PointBatch> getBatches() {
		final List<PointBatch> batches = new ArrayList<>();
		for (int i = 0; i < points.size(); i += BATCH_SIZE) {
			batches.add(new PointSample(points.subList(i, Math.min(points.size(), i + BATCH_SIZE))));
		}
		return batches;
	}

	/** Lets go of the points. */
	public synchronized void release() {
		points.clear();
	}

	public ConverterBase getProject() {
		return this;
	}

	public ConverterBase getExportConfig() {
		return this;
	}

	/** The reference system of the points as an export context; null when it is none. */
	public ExportContext getExportContext() {
		return source instanceof ExportContext e ? e : null;
	}
}
