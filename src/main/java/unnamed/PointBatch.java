package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** A batch of points of a cloud, as a render pass takes it in one go. */
public class PointBatch implements Sample, Iterable<ProjectedPoint> {
	private final List<ProjectedPoint> points;

	public PointBatch() {
		this(new ArrayList<>());
	}

	public PointBatch(final List<ProjectedPoint> points) {
		this.points = new ArrayList<>(points);
	}

	public void add(final ProjectedPoint point) {
		points.add(point);
	}

	@Override
	public long getPointCount() {
		return points.size();
	}

	/** Lets go of the points once the pass wrote them. */
	public void clear() {
		points.clear();
	}

	@Override
	public Iterator<ProjectedPoint> iterator() {
		return points.iterator();
	}
}
