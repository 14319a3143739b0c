package unnamed;

import java.util.List;

/** The {@link PointBatch} under the names the projection renderer uses. */
public class PointSample extends PointBatch {
	public PointSample(final List<ProjectedPoint> points) {
		super(points);
	}

	public void flush() {
		clear();
	}
}
