package unnamed;

import org.jogamp.vecmath.Quat4d;
import org.jogamp.vecmath.Tuple3d;

/** Tells whether a read position or rotation is missing or holds a value that is not a number. */
final class TransformCheck {
	private TransformCheck() {
	}

	static boolean isInvalidPoint(final Tuple3d p) {
		return p == null || Double.isNaN(p.x + p.y + p.z) || Double.isInfinite(p.x + p.y + p.z);
	}

	static boolean isInvalidRotation(final Quat4d q) {
		if (q == null || Double.isNaN(q.x + q.y + q.z + q.w))
			return true;
		final double norm = q.x * q.x + q.y * q.y + q.z * q.z + q.w * q.w;
		return norm < 1e-12 || Double.isInfinite(norm);
	}
}
