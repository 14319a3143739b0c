package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Tuple3d;

/** A geometry of named polylines (an outline, a path ...): their points and the directions of their segments. */
public class Geometry2 {

	private final Map<String, List<Point3d>> lines = new HashMap<>();

	public void setPoints(final String name, final List<? extends Tuple3d> points) {
		final List<Point3d> copy = new ArrayList<>();
		points.forEach(p -> copy.add(new Point3d(p)));
		lines.put(name, copy);
	}

	/** The points of the named polyline (none if there is none), moved by the transform when one is given. */
	public List<Point3d> getPoints(final String name, final Matrix4d transform) {
		final List<Point3d> result = new ArrayList<>();
		for (final Point3d p : lines.getOrDefault(name, List.of())) {
			final Point3d q = new Point3d(p);
			if (transform != null) {
				transform.transform(q);
			}
			result.add(q);
		}
		return result;
	}

	/** The unit direction of segment index (from point index to the next), moved by the transform; null if none. */
	public d.E getDirection(final String name, final int index, final Matrix4d transform) {
		final List<Point3d> points = getPoints(name, transform);
		if (index < 0 || index + 1 >= points.size()) {
			return null;
		}
		final d.E v = new d.E();
		v.sub(points.get(index + 1), points.get(index));
		if (v.lengthSquared() == 0) {
			return null;
		}
		v.normalize();
		return v;
	}
}
