package unnamed;

import org.jogamp.vecmath.Matrix4d;

/** The matrix helpers of {@link Angles} (products, inverses) under the names the calibration runner uses. */
public final class MatrixUtils {
	private MatrixUtils() {
	}

	/** The product m[0] * m[1] * ... (null entries count as identity), as a matrix of the class of the first. */
	@SafeVarargs
	public static <T extends Matrix4d> T compose(final T... matrices) {
		return Angles.multiply(matrices);
	}

	public static <T extends Matrix4d> T invert(final T m) {
		return Angles.invert(m);
	}
}
