package unnamed;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import geometry.Point2;

/**
 * Finds the cells of a grid near a position of the view, nearest first. A subclass knows the layout of its grid;
 * the navigation state of the view tells how it is turned and whether it is compact. A search can be cancelled.
 */
public abstract class HitTester {

	/** The most strokes a search goes through. */
	public static final long MAX_STROKES = 1_000_000L;

	protected final Flags settings;
	private volatile boolean cancelled;

	protected HitTester(final Flags settings) {
		this.settings = settings != null ? settings : new Flags();
	}

	/** Forgets the grid. */
	public abstract void reset();

	public abstract void setGrid(GridModel grid);

	/** Adds the cells within range of the position to neighbours; false when the search stopped before its end. */
	protected abstract boolean collectHits(HitRange range, Point2 position, List<GridCell> neighbours, long numStrokes);

	protected abstract boolean isReady();

	protected abstract GridModel getGrid();

	protected abstract LayoutSpec getLayoutSpec();

	/** The cells within range of the position, nearest first; empty without a grid or when the search stopped. */
	public List<GridCell> findHits(final HitRange range, final Point2 position, final long numStrokes) {
		cancelled = false;
		final List<GridCell> hits = new ArrayList<>();
		if (!isReady() || !collectHits(range, position, hits, numStrokes)) {
			return new ArrayList<>();
		}
		hits.sort(Comparator.comparingDouble(GridCell::getDistance));
		return hits;
	}

	/** Stops the search under way. */
	public void cancel() {
		cancelled = true;
	}

	/** Whether a search over that many strokes goes on: not cancelled, and not over {@link #MAX_STROKES}. */
	protected boolean continueSearch(final long numStrokes) {
		return !cancelled && numStrokes <= MAX_STROKES;
	}

	/** The point picked at the pixel among the points; see {@link PickUtil#pickVertex}. */
	public static int pickVertex(final int x, final int y, final List<? extends org.jogamp.vecmath.Tuple3d> points,
			final org.jogamp.vecmath.Matrix4d transform, final boolean nearest, final Object view, final double tolerance) {
		return PickUtil.pickVertex(x, y, points, transform, nearest, view, tolerance);
	}

	/** The edge picked at the pixel among the points; see {@link PickUtil#pickEdge}. */
	public static int pickEdge(final int x, final int y, final List<? extends org.jogamp.vecmath.Tuple3d> points,
			final org.jogamp.vecmath.Matrix4d transform, final Object view, final double tolerance) {
		return PickUtil.pickEdge(x, y, points, transform, view, tolerance);
	}
}
