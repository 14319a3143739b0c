package unnamed;

import geometry.Point3;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.stream.IntStream;
import java.util.stream.Stream;

/**
 * A leaf of a point cloud's tree: a page of points in a box, read from the cloud's store when loaded and let go when
 * released, so that only the pages in use stay in memory.
 */
public abstract class LeafNode {

	private volatile List<DepthKey> points;

	public abstract String getName();

	/** The number of points the page holds in the store. */
	public abstract long getPointCount();

	/** The least corner of the box of the page. */
	public abstract Point3 getMin();

	/** The greatest corner of the box of the page. */
	public abstract Point3 getMax();

	/** Reads the points of the page from the store. */
	protected abstract List<DepthKey> read() throws IOException;

	/** Reads the points unless they are in memory. */
	public synchronized void load() throws IOException {
		if (points == null) {
			points = read();
		}
	}

	public boolean isLoaded() {
		return points != null;
	}

	/** The number of points of the page, loaded or not. */
	public long getEntryCount() {
		return getPointCount();
	}

	/** Every step-th point in memory, in parallel when asked. */
	public Stream<DepthKey> streamDepthKeys(final int step, final boolean parallel) {
		final List<DepthKey> p = points;
		if (p == null) {
			return Stream.empty();
		}
		final int s = Math.max(step, 1);
		final IntStream at = IntStream.range(0, (p.size() + s - 1) / s).map(i -> i * s);
		return (parallel ? at.parallel() : at).mapToObj(p::get);
	}

	/** Lets the points go (all: also those that were loaded for another reader). */
	public synchronized void release(final boolean all) {
		points = null;
	}

	/** Lets go the pages a job loaded, and forgets them. */
	public static void flush(final Map<LeafNode, LeafNode> loaded) {
		if (loaded == null) {
			return;
		}
		synchronized (loaded) {
			for (final LeafNode n : loaded.values()) {
				n.release(true);
			}
			loaded.clear();
		}
	}
}
