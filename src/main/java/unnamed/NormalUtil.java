package unnamed;

import geometry.Attitude;

import java.util.List;

/** Sets of directions to sample: adding a direction unless it is there already, and rings of directions on a cone. */
public final class NormalUtil {

	/** Directions closer than this (cosine) count as the same. */
	private static final double SAME = Math.cos(Math.toRadians(1.0));

	private NormalUtil() {
	}

	/** Adds d (as a unit vector) unless the list has it; with either, its opposite counts as the same too. */
	public static void add(final Attitude d, final List<Attitude> list, final boolean either) {
		if (d == null || d.lengthSquared() == 0) {
			return;
		}
		final Attitude u = new Attitude(d);
		u.normalize();
		for (final Attitude a : list) {
			final double c = a.dot(u);
			if (c >= SAME || either && -c >= SAME) {
				return;
			}
		}
		list.add(u);
	}

	/**
	 * Directions on count cones about the axis (z when null), the widest of half angle angle; the i-th cone has 6 i
	 * directions. With withAxis the axis itself comes first.
	 */
	public static Attitude[] ring(final int count, final Attitude axis, final double angle, final boolean withAxis) {
		final Attitude z = axis == null ? new Attitude(0, 0, 1) : new Attitude(axis);
		z.normalize();
		final Attitude x = new Attitude(Math.abs(z.x) < 0.9 ? 1 : 0, Math.abs(z.x) < 0.9 ? 0 : 1, 0);
		final Attitude y = new Attitude();
		y.cross(z, x);
		y.normalize();
		x.cross(y, z);
		final int n = Math.max(count, 0);
		final Attitude[] out = new Attitude[(withAxis ? 1 : 0) + 3 * n * (n + 1)];
		int k = 0;
		if (withAxis) {
			out[k++] = new Attitude(z);
		}
		for (int i = 1; i <= n; i++) {
			final double t = angle * i / n;
			for (int j = 0; j < 6 * i; j++) {
				final double p = 2 * Math.PI * j / (6 * i);
				final double s = Math.sin(t);
				out[k++] = new Attitude(Math.cos(t) * z.x + s * (Math.cos(p) * x.x + Math.sin(p) * y.x),
						Math.cos(t) * z.y + s * (Math.cos(p) * x.y + Math.sin(p) * y.y),
						Math.cos(t) * z.z + s * (Math.cos(p) * x.z + Math.sin(p) * y.z));
			}
		}
		return out;
	}
}
