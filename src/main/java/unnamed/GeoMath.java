package unnamed;

import geometry.Atmosphere;
import geometry.Vector3;
import geometry.Vector33;
import geometry.Vector34;

import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;

/** Points and directions of the solid shapes (points of floats or doubles; see {@link Defaults}). */
public final class GeoMath {

	private GeoMath() {
	}

	/** The vector from a to b. */
	public static Atmosphere difference(final Object a, final Object b) {
		return Defaults.difference(a, b);
	}

	public static double distance(final Object a, final Object b) {
		return Defaults.distance(a, b);
	}

	public static Vector34 midpoint(final Tuple3f a, final Tuple3f b) {
		return Defaults.midpoint(a, b);
	}

	/** The unit vector from a to b, or null when they coincide. */
	public static Atmosphere normalAt(final Object a, final Object b) {
		return Defaults.direction(a, b);
	}

	/** The vector without its part along the normal; made unit length unless keepLength. Null when along it. */
	public static Vector3 projectOn(final Tuple3d v, final Tuple3d normal, final boolean keepLength) {
		final error.Vector3 r = GeometryUtil.orthogonalize(v, normal, keepLength);
		return r != null ? new Vector3(r.x, r.y, r.z) : null;
	}

	/** A scene position as shown in the display coordinates of the context, in the unit of the display. */
	public static Vector33 transformPoint(final Tuple3d p, final Object context, final Object display) {
		return new Vector33(Camera.toDisplayPoint(p, context, display));
	}

	public static Vector3 transformDirection(final Tuple3d v, final Object context, final Object display) {
		final error.Vector3 r = Camera.toDisplayVector(v, context, display);
		return new Vector3(r.x, r.y, r.z);
	}

	/** Where the line through the point along the direction meets the plane through the origin across the normal. */
	public static Vector33 intersect(final Object origin, final Object normal, final Object point,
			final Object direction) {
		return Defaults.intersectPlane(origin, normal, point, direction);
	}
}
