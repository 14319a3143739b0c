package unnamed;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * A cloud of points loaded for rendering, the reference system they are given in, and the step that renders the
 * whole of it. A pass takes the points in batches of {@link #BATCH_SIZE}. A target is its own scene, view and
 * project: those name the reference system of its points.
 */
public class RenderTarget {
	public static final int BATCH_SIZE = 1 << 16;

	private final List<ProjectedPoint> points = new ArrayList<>();
	private final Camera source;
	private Projector step;

	public RenderTarget(final Camera source) {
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

	public RenderTarget getProject() {
		return this;
	}

	public RenderTarget getExportConfig() {
		return this;
	}

	/** The reference system of the points as an export context; null when it is none. */
	public ExportContext getExportContext() {
		return source instanceof ExportContext e ? e : null;
	}

	/** Reads the points of the leaves of a loaded tree (see {@link Loader#getLeaves}), each leaf let go once read. */
	public static RenderTarget read(final Loader loader, final Camera source) throws IOException {
		final RenderTarget t = new RenderTarget(source);
		for (final LeafNode leaf : loader.getLeaves()) {
			leaf.load();
			leaf.streamDepthKeys(1, false).forEach(p -> t.add(new ProjectedPoint(p.getX(), p.getY(), p.getZ(), (int) t.getPointCount(), 0)));
			leaf.release(false);
		}
		return t;
	}

	public RenderTarget getScene() {
		return this;
	}

	public RenderTarget getView() {
		return this;
	}

	public RenderTarget getRoot() {
		return this;
	}

	/** The step that renders the whole target, as it stands in the scene. */
	public synchronized Projector getProjector() {
		if (step == null) {
			step = new Projector(this, null, true, "");
		}
		return step;
	}

	public PassStep getPassStep() {
		return getProjector();
	}
}
