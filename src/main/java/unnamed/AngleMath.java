package unnamed;


import java.io.IOException;
import java.nio.file.Path;

import org.jogamp.vecmath.AxisAngle4d;
import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Tuple3d;

/** The matrix operations of {@link Angles} under the names their other callers use. */
public final class AngleMath {

	private AngleMath() {
	}

	public static Transform identity() {
		return Angles.identity();
	}

	public static Transform createErrorInfo() {
		return Angles.identity();
	}

	public static Transform createMatrix() {
		return Angles.identity();
	}

	@SafeVarargs
	public static <T extends Matrix4d> T multiply(final T... matrices) {
		return Angles.multiply(matrices);
	}

	/** The product of the given matrices, in order; the result has the class of the first. */
	public static <T extends Matrix4d> T combine(final Object... matrices) {
		return Angles.compose(matrices);
	}

	public static <T extends Matrix4d> T invert(final T m) {
		return Angles.invert(m);
	}

	public static <T extends org.jogamp.vecmath.Matrix3d> T invert(final T m) {
		return Angles.inverseOf(m);
	}

	/** The matrix of the text file; a file that cannot be read fails unchecked. */
	public static Transform readMatrix(final Path path) {
		try {
			return Angles.fromPath(path);
		} catch (final IOException e) {
			throw new java.io.UncheckedIOException(e);
		}
	}

	public static double[] toEulerAngles(final Matrix4d m) {
		return Angles.toAngles(m);
	}

	public static AxisAngle4d toAxisAngle(final Tuple3d x, final Tuple3d y, final Tuple3d z) {
		return Angles.toAxisAngle(x, y, z);
	}

	public static String describe(final Matrix4d m) {
		return Angles.describe(m);
	}

	public static double transformX(final double x, final double y, final double z, final double w, final Matrix4d m) {
		return Angles.transformX(x, y, z, w, m);
	}

	public static double transformY(final double x, final double y, final double z, final double w, final Matrix4d m) {
		return Angles.transformY(x, y, z, w, m);
	}

	public static double transformZ(final double x, final double y, final double z, final double w, final Matrix4d m) {
		return Angles.transformZ(x, y, z, w, m);
	}
}
