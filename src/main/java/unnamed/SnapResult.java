package unnamed;

import geometry.Vector3;
import geometry.Vector33;

import java.util.List;

import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Tuple3d;

/** The surface a point snaps to: the nearest point of it, its normal there and how far off its plane that lies. */
public class SnapResult {

	public final Vector33 point;
	public final Vector3 normal;
	public final double error;

	public SnapResult(final Vector33 point, final Vector3 normal, final double error) {
		this.point = point;
		this.normal = normal;
		this.error = error;
	}

	/**
	 * The nearest of the targets (flat outlines, {@link SpatialIndex}) within radius of the origin, other than
	 * exclude; the first found unless nearest; with its normal when asked. The count, hidden and threads options
	 * are those of a search in point clouds, which outlines do not need. Null when none is near.
	 */
	public static SnapResult search(final Tuple3d origin, final AppContext2 context, final double radius,
			final List<?> targets, final int count, final Object exclude, final boolean hidden, final int threads,
			final boolean nearest, final boolean withNormal) {
		SnapResult best = null;
		double bestDistance = radius;
		for (final Object o : targets) {
			if (o == exclude || !(o instanceof SpatialIndex s) || !s.isBuilt()) {
				continue;
			}
			final double d = s.nearestDistance(origin.x, origin.y, origin.z);
			if (d > bestDistance) {
				continue;
			}
			final Handle plane = s.getTransform();
			final Vector3 n = plane.getNormal();
			final double h = plane.signedDistance(origin);
			final Point3d p = new Point3d(origin.x - h * n.x, origin.y - h * n.y, origin.z - h * n.z);
			final double off = Math.abs(plane.signedDistance(p));
			best = new SnapResult(new Vector33(p), withNormal ? n : null, off);
			bestDistance = d;
			if (!nearest) {
				break;
			}
		}
		return best;
	}
}
