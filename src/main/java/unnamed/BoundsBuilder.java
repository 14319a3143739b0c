package unnamed;

import java.util.List;

import org.jogamp.vecmath.Tuple3d;

/** The boxes around points, as the features keep them ({@link PointIndex}). */
public final class BoundsBuilder {

	private BoundsBuilder() {
	}

	/** The box around the points; empty for none. */
	public static PointIndex<Object> fromPoints(final List<? extends Tuple3d> points) {
		final PointIndex<Object> box = new PointIndex<>();
		if (points != null) {
			points.forEach(box::include);
		}
		return box;
	}
}
