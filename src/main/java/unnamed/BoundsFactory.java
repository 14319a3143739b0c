package unnamed;

import java.util.List;

import org.jogamp.vecmath.Tuple3f;

/** The box around the points of a shape's outline. */
public final class BoundsFactory {

    private BoundsFactory() {
    }

    /** The bounds of the points; undefined for none. */
    public static Bounds2 of(final List<? extends Tuple3f> points) {
        final Bounds2 bounds = new Bounds2();
        if (points != null) {
            points.forEach(bounds::include);
        }
        return bounds;
    }

    public static Bounds2 fromPoints(final List<? extends Tuple3f> points) {
        return of(points);
    }
}
