package unnamed;

import java.util.List;

import javafx.util.Pair;

import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Point2d;
import org.jogamp.vecmath.Tuple3d;

/** Picks handles and edges of a shape by the cursor, as the view shows them (see {@link PickUtil}). */
public final class VertexPicker {

	private VertexPicker() {
	}

	/** The index of the point nearest to the cursor within tolerance pixels, -1 for none. */
	public static int pickPoint(final int x, final int y, final List<? extends Tuple3d> points,
			final Matrix4d transform, final Object view, final double tolerance) {
		return PickUtil.nearestHandle(x, y, points, transform, view, tolerance);
	}

	/** The index of the segment (a pair of points) nearest to the cursor within tolerance pixels, -1 for none. */
	public static int pickSegment(final int x, final int y, final List<? extends Pair<? extends Tuple3d, ? extends Tuple3d>> segments,
			final Matrix4d transform, final Object view, final double tolerance) {
		final Point2d at = new Point2d(x, y);
		int best = -1;
		double bestDistance = tolerance;
		for (int i = 0; segments != null && i < segments.size(); i++) {
			final Pair<? extends Tuple3d, ? extends Tuple3d> s = segments.get(i);
			final double d = PickUtil.screenDistance(at, List.of(s.getKey(), s.getValue()), transform, view);
			if (d <= bestDistance) {
				best = i;
				bestDistance = d;
			}
		}
		return best;
	}
}
