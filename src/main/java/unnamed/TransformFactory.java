package unnamed;

import error.Point3d;
import error.Vector3;

import org.jogamp.vecmath.Matrix4d;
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
