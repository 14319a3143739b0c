package unnamed;

import java.util.List;

import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;

/** Checks of lists of points. */
public final class Lists {

	private Lists() {
	}

	private static double[] xyz(final Object p) {
		return p instanceof Tuple3d d ? new double[] { d.x, d.y, d.z }
				: new double[] { ((Tuple3f) p).x, ((Tuple3f) p).y, ((Tuple3f) p).z };
	}

	/** Whether four points (of floats or doubles) make a rectangle: each corner square within the tolerance (a cosine). */
	public static boolean isRectangle(final List<?> points, final double tolerance) {
		if (points == null || points.size() != 4) {
			return false;
		}
		for (int i = 0; i < 4; i++) {
			final double[] p = xyz(points.get(i));
			final double[] a = xyz(points.get((i + 3) % 4));
			final double[] b = xyz(points.get((i + 1) % 4));
			double dot = 0, la = 0, lb = 0;
			for (int k = 0; k < 3; k++) {
				dot += (a[k] - p[k]) * (b[k] - p[k]);
				la += (a[k] - p[k]) * (a[k] - p[k]);
				lb += (b[k] - p[k]) * (b[k] - p[k]);
			}
			if (la == 0 || lb == 0 || Math.abs(dot / Math.sqrt(la * lb)) > tolerance) {
				return false;
			}
		}
		return true;
	}
}
