package unnamed;

import java.util.List;

import javafx.util.Pair;

import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Point2d;
import org.jogamp.vecmath.Tuple2d;
import org.jogamp.vecmath.Tuple3d;

/** The picking of {@link PickUtil} under the names the solid shapes use: what of a shape lies under the cursor. */
public final class Intersector {

    private Intersector() {
    }

    /** The index of the corner nearest to the cursor within tolerance; -1 for none. */
    public static int nearestFace(final int x, final int y, final List<? extends Tuple3d> points,
            final Matrix4d transform, final Object view, final double tolerance) {
        return PickUtil.nearestIndex(x, y, points, transform, view, tolerance);
    }

    public static int findVertex(final int x, final int y, final List<? extends Tuple3d> points,
            final Matrix4d transform, final Object view, final double tolerance) {
        return PickUtil.nearestIndex(x, y, points, transform, view, tolerance);
    }

    /** The nearest point within tolerance and its distance in pixels; null for none. */
    public static Pair<Integer, Double> pickPoint(final int x, final int y, final List<? extends Tuple3d> points,
            final Matrix4d transform, final Object view, final double tolerance) {
        return PickUtil.nearestPoint(x, y, points, transform, view, tolerance);
    }

    /** The index of the edge (a pair of end points) nearest to the cursor within tolerance; -1 for none. */
    public static int nearestEdge(final int x, final int y,
            final List<? extends Pair<? extends Tuple3d, ? extends Tuple3d>> edges, final Matrix4d transform,
            final Object view, final double tolerance) {
        int best = -1;
        double bestDistance = tolerance;
        for (int i = 0; edges != null && i < edges.size(); i++) {
            final double d = PickUtil.screenDistance(new Point2d(x, y),
                    List.of(edges.get(i).getKey(), edges.get(i).getValue()), transform, view);
            if (d <= bestDistance) {
                best = i;
                bestDistance = d;
            }
        }
        return best;
    }

    /** The distance in pixels from the screen point to the point as the view shows it. */
    public static double screenDistance(final Tuple2d at, final Tuple3d point, final Matrix4d transform,
            final Object view) {
        return point == null ? Double.POSITIVE_INFINITY
                : PickUtil.screenDistance(at, List.of(point, point), transform, view);
    }
}
