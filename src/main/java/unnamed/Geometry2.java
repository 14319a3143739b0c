package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Tuple3d;

/** A geometry of named polylines (an outline, a path ...): their points and the directions of their segments. */
public class Geometry2 {

	private final Map<String, List<d.x>> lines = new HashMap<>();

	public void setPoints(final String name, final List<? extends Tuple3d> points) {
		final List<d.x> copy = new ArrayList<>();
		points.forEach(p -> copy.add(new d.x(p)));
		lines.put(name, copy);
	}

	/** The points of the named polyline (none if there is none), moved by the transform when one is given. */
	public List<d.x> getPoints(final String name, final Matrix4d transform) {
		final List<d.x> result = new ArrayList<>();
		for (final d.x p : lines.getOrDefault(name, List.of())) {
			final d.x q = new d.x(p);
			if (transform != null) {
				transform.transform(q);
			}
			result.add(q);
		}
		return result;
	}

	/** The unit direction of segment index (from point index to the next), moved by the transform; null if none. */
	public d.E getDirection(final String name, final int index, final Matrix4d transform) {
		final List<d.x> points = getPoints(name, transform);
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
