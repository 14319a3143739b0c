package unnamed;

import geometry.Vector3;

import java.util.List;

import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;

/** The plane through points of a shape, as its unit normal. */
public final class PlaneFactory {

    private PlaneFactory() {
    }

    /** The unit normal of the plane through the first three points (single or double precision); null when they lie on a line. */
    public static Vector3 fromPoints(final List<?> points) {
        if (points == null || points.size() < 3) {
            return null;
        }
        final double[] a = xyz(points.get(0)), b = xyz(points.get(1)), c = xyz(points.get(2));
        final Vector3 n = new Vector3((b[1] - a[1]) * (c[2] - a[2]) - (b[2] - a[2]) * (c[1] - a[1]),
                (b[2] - a[2]) * (c[0] - a[0]) - (b[0] - a[0]) * (c[2] - a[2]),
                (b[0] - a[0]) * (c[1] - a[1]) - (b[1] - a[1]) * (c[0] - a[0]));
        if (n.length() < 1e-12) {
            return null;
        }
        n.normalize();
        return n;
    }

    private static double[] xyz(final Object p) {
        if (p instanceof Tuple3f f) {
            return new double[] { f.x, f.y, f.z };
        }
        final Tuple3d d = (Tuple3d) p;
        return new double[] { d.x, d.y, d.z };
    }
}
