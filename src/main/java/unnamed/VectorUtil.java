package unnamed;

import geometry.Vector3;

import java.util.ArrayList;
import java.util.List;

import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;

/** Directions of sets of points (of floats or doubles). */
public final class VectorUtil {

	private VectorUtil() {
	}

	/** The unit normal the points turn about (Newell's); null for fewer than three or points on a line. */
	public static Vector3 averageNormal(final List<?> points) {
		final List<Point3d> list = new ArrayList<>();
		for (final Object p : points) {
			list.add(p instanceof Tuple3d d ? new Point3d(d) : new Point3d((Tuple3f) p));
		}
		final error.Vector3 n = PlaneFitter.computeNormal(list);
		return n != null ? new Vector3(n.x, n.y, n.z) : null;
	}
}
