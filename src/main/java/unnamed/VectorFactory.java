package unnamed;

import error.Point3d;
import error.Vector3;
import geometry.Point3;

import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Vector3d;

/**
 * Conversions between display coordinates (z up, as surveys give them) and scene coordinates (y up, as Java 3D
 * has them): a display point (x, y, z) is the scene point (x, z, -y). Ground plane points are (x, z).
 */
public final class VectorFactory {

	/** The turn from display to scene coordinates: a quarter turn back about x. */
	public static final Transform DEFAULT_TRANSFORM = displayToScene();

	private VectorFactory() {
	}

	private static Transform displayToScene() {
		final Transform m = Angles.identity();
		m.rotX(-0.5 * Math.PI);
		return m;
	}

	public static Vector3 fromDisplayPosition(final double x, final double y, final double z) {
		return new Vector3(x, z, -y);
	}

	public static Vector3 toDisplayPosition(final double x, final double y, final double z) {
		return new Vector3(x, -z, y);
	}

	/** Turns a vector of the scene into display coordinates, in place. */
	public static void adjust(final Tuple3d v) {
		v.set(v.x, -v.z, v.y);
	}

	public static Vector3 create(final Tuple3d displayPosition) {
		return fromDisplayPosition(displayPosition.x, displayPosition.y, displayPosition.z);
	}

	/** A scene point in display coordinates. */
	public static Vector3d create(final double x, final double y, final double z) {
		return new Vector3d(toDisplayPosition(x, y, z));
	}

	/** Angles about the display axes as angles about the matching scene axes. */
	public static Point3d createRotation(final double x, final double y, final double z) {
		return new Point3d(x, z, -y);
	}

	public static Point3d of(final Double x, final Double y, final Double z) {
		return new Point3d(x, y, z);
	}

	/** A display transform as a scene transform: C * m * C^-1, C the turn from display to scene. */
	public static Transform convert(final Matrix4d m) {
		return Angles.multiply(new Transform(DEFAULT_TRANSFORM), new Transform(m), Angles.invert(DEFAULT_TRANSFORM));
	}

	public static Transform fromMatrix(final Matrix4d m) {
		return convert(m);
	}

	/** The transform a transform dialog's values stand for (see {@link TransformFactory#create}). */
	public static Transform create(final boolean custom, final Tuple3d point, final Tuple3d offset, final Tuple3d start,
			final Tuple3d scale, final Object source, final Choice importSystem, final Choice exportSystem) {
		return TransformFactory.create(custom, point, offset, start, scale, source, importSystem, exportSystem);
	}

	public static Transform create() {
		return Angles.identity();
	}

	/** A point taken through a transform (unchanged without one). */
	public static Point3d transform(final Tuple3d p, final Matrix4d m) {
		final Point3d r = new Point3d(p);
		if (m != null) {
			m.transform(r);
		}
		return r;
	}

	/** The ground plane point (x, z) of a scene point, in homogeneous form (x, z, 1). */
	public static Point3d toPlanar(final Tuple3d p) {
		return new Point3d(p.x, p.z, 1.0);
	}

	/** The scene point on the ground for a homogeneous ground plane point (x, z, w). */
	public static Point3d fromPlanar(final Tuple3d h) {
		final double w = h.z != 0.0 ? h.z : 1.0;
		return new Point3d(h.x / w, 0.0, h.y / w);
	}

	/** The point with components that are not numbers set to 0. */
	public static Point3 sanitize(final Point3 p) {
		p.set(Double.isFinite(p.x) ? p.x : 0.0, Double.isFinite(p.y) ? p.y : 0.0, Double.isFinite(p.z) ? p.z : 0.0);
		return p;
	}

	/** The matrix as text: its translation and its rotation angles in degrees, or all its entries. */
	public static String describe(final Matrix4d m, final boolean translation, final boolean entries) {
		if (entries) {
			return Angles.describe(m);
		}
		final double[] a = Angles.toAngles(m);
		final String angles = String.format(java.util.Locale.ROOT, "%.3f %.3f %.3f", Math.toDegrees(a[0]),
				Math.toDegrees(a[1]), Math.toDegrees(a[2]));
		return translation ? String.format(java.util.Locale.ROOT, "%.3f %.3f %.3f ", m.m03, m.m13, m.m23) + angles
				: angles;
	}

	/** The locator of a scan placed by a transform: a copy of the transform, in the frame it is given in. */
	public static Transform toLocator(final Matrix4d m) {
		return new Transform(m);
	}
}
