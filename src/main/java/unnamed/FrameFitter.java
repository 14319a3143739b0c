package unnamed;

import geometry.Vector3;

import java.util.List;

import org.jogamp.vecmath.Tuple3d;

/** Fits a frame to points: its origin at their centre, its axis along the line they spread most along. */
public final class FrameFitter {

	private FrameFitter() {
	}

	/** The frame, or null for fewer than two points or points that do not spread. */
	public static Frame fit(final List<? extends Tuple3d> points) {
		if (points == null || points.size() < 2) {
			return null;
		}
		final double[] c = new double[3];
		for (final Tuple3d p : points) {
			c[0] += p.x / points.size();
			c[1] += p.y / points.size();
			c[2] += p.z / points.size();
		}
		final Vector3 axis = principalAxis(points, c);
		if (axis == null) {
			return null;
		}
		final Frame f = new Frame();
		f.setOrigin(new Vector3(c[0], c[1], c[2]));
		f.setAxis(axis, false);
		return f;
	}

	/** The unit direction of most spread of the points about the centre c, or null when they do not spread. */
	static Vector3 principalAxis(final List<? extends Tuple3d> points, final double[] c) {
		final double[][] m = new double[3][3];
		for (final Tuple3d p : points) {
			final double[] d = { p.x - c[0], p.y - c[1], p.z - c[2] };
			for (int i = 0; i < 3; i++) {
				for (int j = 0; j < 3; j++) {
					m[i][j] += d[i] * d[j];
				}
			}
		}
		// start from the column of the largest spread: a fixed start square to the spread would never turn to it
		int k = 0;
		for (int i = 1; i < 3; i++) {
			if (Math.abs(m[i][i]) > Math.abs(m[k][k])) {
				k = i;
			}
		}
		Vector3 v = new Vector3(m[0][k], m[1][k], m[2][k]);
		for (int it = 0; it < 50; it++) {
			final Vector3 w = new Vector3(m[0][0] * v.x + m[0][1] * v.y + m[0][2] * v.z,
					m[1][0] * v.x + m[1][1] * v.y + m[1][2] * v.z, m[2][0] * v.x + m[2][1] * v.y + m[2][2] * v.z);
			if (w.lengthSquared() == 0) {
				return null;
			}
			w.normalize();
			v = w;
		}
		return v;
	}
}
