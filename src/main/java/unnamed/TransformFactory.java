package unnamed;

import error.Point3d;
import error.Vector3;

import java.nio.file.Path;

import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Quat4d;
import org.jogamp.vecmath.Tuple3d;

/** The display and scene conversions of {@link VectorFactory} under the names their other callers use. */
public final class TransformFactory {

	/** The turn from display to scene coordinates. */
	public static final Transform CORRECTION = new Transform(VectorFactory.DEFAULT_TRANSFORM);

	private TransformFactory() {
	}

	public static Transform create() {
		return Angles.identity();
	}

	public static Transform createTransform() {
		return Angles.identity();
	}

	/**
	 * The transform that a transform dialog's values stand for: about the pivot (the point picked when custom, else
	 * the start) scaled by scale, then moved by offset, all in the coordinates of the import system; then from the
	 * import system into the scene and from there into the export system (systems without a transform: the scene).
	 */
	public static Transform create(final boolean custom, final Tuple3d point, final Tuple3d offset, final Tuple3d start,
			final Tuple3d scale, final Object source, final Choice importSystem, final Choice exportSystem) {
		final Tuple3d pivot = custom ? point : start;
		final Matrix4d m = new Matrix4d();
		m.setIdentity();
		m.m00 = scale.x;
		m.m11 = scale.y;
		m.m22 = scale.z;
		m.m03 = pivot.x - scale.x * pivot.x + offset.x;
		m.m13 = pivot.y - scale.y * pivot.y + offset.y;
		m.m23 = pivot.z - scale.z * pivot.z + offset.z;
		final Transform result = Angles.identity();
		if (exportSystem instanceof CoordinateSystem e && e.getTransform() != null) {
			final Matrix4d inverse = new Matrix4d(e.getTransform());
			inverse.invert();
			result.mul(inverse);
		}
		if (importSystem instanceof CoordinateSystem i && i.getTransform() != null) {
			result.mul(i.getTransform());
		}
		result.mul(m);
		return result;
	}

	/**
	 * The transform of a transform dialog that maps between two image layers: as {@link #create} in the scene, then
	 * turned from the orientation of the source layer to that of the target layer.
	 */
	public static Transform createBetweenLayers(final boolean custom, final Tuple3d point, final Tuple3d offset,
			final Tuple3d start, final Tuple3d scale, final Object source, final Layer target, final Layer from) {
		final Transform result = create(custom, point, offset, start, scale, source, null, null);
		if (target != null && from != null && target != from) {
			final Quat4d turn = new Quat4d(from.rotation);
			turn.inverse();
			turn.mul(target.rotation, turn);
			final Matrix4d m = new Matrix4d();
			m.set(turn);
			m.mul(result);
			result.set(m);
		}
		return result;
	}

	/**
	 * The transform of a file imported through a handler: its coordinates scaled into metres, turned as the layer
	 * (coordinate format) says, and taken from the display coordinates of the project into the scene.
	 */
	public static Transform forImport(final Object handler, final Path file, final Layer layer, final double scale,
			final CoordinateConverter project) {
		final Transform result = project != null ? project.getTransform(false) : Angles.identity();
		if (layer != null) {
			final Matrix4d turn = new Matrix4d();
			turn.set(layer.rotation);
			result.mul(turn);
		}
		final Matrix4d s = new Matrix4d();
		s.setIdentity();
		s.setScale(scale);
		result.mul(s);
		return result;
	}

	/** A copy of the transform, in the frame it is given in. */
	public static Transform fromTransform(final Matrix4d m) {
		return new Transform(m);
	}

	public static Point3d apply(final Tuple3d p, final Matrix4d m) {
		return VectorFactory.transform(p, m);
	}

	public static Vector3 vectorOf(final double x, final double y, final double z) {
		return VectorFactory.fromDisplayPosition(x, y, z);
	}

	public static Point3d pointOf(final double x, final double y, final double z) {
		return new Point3d(VectorFactory.fromDisplayPosition(x, y, z));
	}

	public static Vector3 toVector3(final double x, final double y, final double z) {
		return VectorFactory.toDisplayPosition(x, y, z);
	}

	public static Vector3 toVector(final Tuple3d displayPosition) {
		return VectorFactory.create(displayPosition);
	}

	public static Point3d toPlane(final Tuple3d p) {
		return VectorFactory.toPlanar(p);
	}

	public static Point3d toWorld(final Tuple3d h) {
		return VectorFactory.fromPlanar(h);
	}
}
