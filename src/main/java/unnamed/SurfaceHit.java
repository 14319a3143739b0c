package unnamed;

import geometry.Point32;
import geometry.Vector3;

import org.jogamp.vecmath.Point3f;
import org.jogamp.vecmath.Tuple3d;

/** The surface of the scene found next to a point: where it was hit, the direction back to the point, and how far off it lay. */
public class SurfaceHit {

	public Point32 point;
	public Vector3 direction;
	public double error;

	/**
	 * The nearest surface of the scene up or down from the origin within the radius ({@link Intersection#find}), or
	 * null when the scene has none there; the tolerance and the other options are passed on as the search takes them.
	 */
	public static SurfaceHit find(final Tuple3d origin, final DataSource source, final double radius,
			final double tolerance, final int directions, final Object filter, final boolean local, final int level,
			final boolean visibleOnly, final boolean nearest) {
		final Intersection i = origin == null ? null : Intersection.find(new Point3f(origin), source, radius,
				App.getScene(), directions, filter, local, level, visibleOnly, nearest);
		if (i == null || i.getHitPoint() == null) {
			return null;
		}
		final SurfaceHit hit = new SurfaceHit();
		hit.point = new Point32(i.getHitPoint());
		hit.direction = new Vector3(0.0, 0.0, i.param < 0 ? 1.0 : -1.0);
		hit.error = i.distance;
		return hit;
	}
}
