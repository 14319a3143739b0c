package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.jogamp.vecmath.Tuple3f;

import geometry.Vector3;

/** Paths of files (see {@link PathUtil}) and of outlines: their order and the normal of the plane they span. */
public class PathUtils extends PathUtil {

    protected PathUtils() {
    }

    /** An empty map of the fields of a file, by name. */
    public static HashMap<String, String> createFieldMap() {
        return new HashMap<>();
    }

    /** The closed outline run the other way round; the point at start stays where it is. */
    public static <T> List<T> reverse(final List<T> points, final int start) {
        final int n = points.size();
        final List<T> reversed = new ArrayList<>(n);
        for (int i = 0; i < n; i++) {
            reversed.add(points.get(((start - i) % n + n) % n));
        }
        return reversed;
    }

    /** The unit normal of a closed outline (Newell's method; counterclockwise seen from the normal), or null. */
    public static Vector3 normal(final List<? extends Tuple3f> points) {
        double x = 0, y = 0, z = 0;
        for (int i = 0; i < points.size(); i++) {
            final Tuple3f a = points.get(i);
            final Tuple3f b = points.get((i + 1) % points.size());
            x += (a.y - b.y) * (a.z + b.z);
            y += (a.z - b.z) * (a.x + b.x);
            z += (a.x - b.x) * (a.y + b.y);
        }
        final double length = Math.sqrt(x * x + y * y + z * z);
        return length < 1e-12 ? null : new Vector3(x / length, y / length, z / length);
    }
}
