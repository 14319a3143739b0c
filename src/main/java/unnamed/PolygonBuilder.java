package unnamed;

import geometry.Vector34;

import java.util.ArrayList;
import java.util.List;

/** Builds a flat outline item ({@link PolygonItem}) from runs of points joined in order. */
public class PolygonBuilder {

	/** The runs of the outline, joined in their order. */
	public List<ShapeSegment> segments = new ArrayList<>();
	private final CacheStats stats;

	public PolygonBuilder(final CacheStats stats) {
		this.stats = stats;
	}

	/**
	 * The outline of the segments as an item in the context, with the rings cut out of it; closed drops a last point
	 * that repeats the first; complete marks the item complete; notify tells of the new outline.
	 */
	public BranchItem build(final boolean closed, final AppContext context, final List<Ring> rings,
			final boolean complete, final boolean notify) {
		final List<Vector34> points = new ArrayList<>();
		for (final ShapeSegment s : segments) {
			for (final Vector34 p : s.points()) {
				if (points.isEmpty() || !points.get(points.size() - 1).equals(p)) {
					points.add(p);
				}
			}
		}
		if (closed && points.size() > 1 && points.get(0).equals(points.get(points.size() - 1))) {
			points.remove(points.size() - 1);
		}
		if (points.size() < 3) {
			return null;
		}
		final PolygonItem item = new PolygonItem(context, stats);
		item.setOutline(points, rings, notify);
		if (complete) {
			item.complete();
		}
		return item;
	}
}
