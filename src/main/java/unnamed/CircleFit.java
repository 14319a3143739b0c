package unnamed;

import geometry.Vector3;

import java.util.List;

import org.jogamp.vecmath.Tuple3d;

/** The line that points around a place run along: its direction (center) through their centre (origin). */
public class CircleFit {

	public Vector3 center;
	public Vector3 origin;

	/** The fit of the points, or null for fewer than min points or none when strict and they do not spread. */
	public static CircleFit fit(final List<? extends Tuple3d> points, final int min, final boolean strict) {
		if (points == null || points.size() < Math.max(min, 2)) {
			return null;
		}
		final double[] c = new double[3];
		for (final Tuple3d p : points) {
			c[0] += p.x / points.size();
			c[1] += p.y / points.size();
			c[2] += p.z / points.size();
		}
		final CircleFit fit = new CircleFit();
		fit.origin = new Vector3(c[0], c[1], c[2]);
		fit.center = FrameFitter.principalAxis(points, c);
		if (fit.center == null && !strict) {
			fit.center = new Vector3(0, 0, 1);
		}
		return fit;
	}
}
