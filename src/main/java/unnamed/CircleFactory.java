package unnamed;

import geom.Coordinate;

import java.util.ArrayList;
import java.util.List;

import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;
import org.jogamp.vecmath.Vector3d;

/** Points on circles, as rings of revolved shapes are made of. */
public final class CircleFactory {

	private CircleFactory() {
	}

	/** count points evenly around the circle of radius about center, in the plane normal to axis, in turn. */
	public static List<Coordinate> ringPoints(final Tuple3f center, final Tuple3d axis, final double radius,
			final int count) {
		final Vector3d n = new Vector3d(axis);
		n.normalize();
		// u: any direction normal to the axis; v completes the frame
		final Vector3d u = Math.abs(n.x) < 0.9 ? new Vector3d(1, 0, 0) : new Vector3d(0, 1, 0);
		final Vector3d v = new Vector3d();
		v.cross(n, u);
		v.normalize();
		u.cross(v, n);
		final List<Coordinate> points = new ArrayList<>(count);
		for (int i = 0; i < count; i++) {
			final double a = 2 * Math.PI * i / count;
			final double c = radius * Math.cos(a), s = radius * Math.sin(a);
			points.add(new Coordinate((float) (center.x + c * u.x + s * v.x), (float) (center.y + c * u.y + s * v.y),
					(float) (center.z + c * u.z + s * v.z)));
		}
		return points;
	}
}
