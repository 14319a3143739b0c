package unnamed;

/** The version of a file format: its major (x) and minor (y) number. */
public class Point2 {
	public final int x;
	public final int y;

	public Point2(final int x, final int y) {
		this.x = x;
		this.y = y;
	}

	/** The version written "major.minor" (or "major"); 0.0 when s holds none. */
	public static Point2 parse(final String s) {
		if (s == null) {
			return new Point2(0, 0);
		}
		final String[] parts = s.trim().split("\\.");
		try {
			return new Point2(Integer.parseInt(parts[0]), parts.length > 1 ? Integer.parseInt(parts[1]) : 0);
		} catch (final NumberFormatException e) {
			return new Point2(0, 0);
		}
	}

	/** Whether version is min or later. */
	public static boolean isAtLeast(final Point2 version, final Point2 min) {
		return version.x > min.x || version.x == min.x && version.y >= min.y;
	}

	public static boolean sameAs(final Point2 a, final Point2 b) {
		return a == b || a != null && a.equals(b);
	}

	@Override
	public boolean equals(final Object o) {
		return o instanceof Point2 p && p.x == x && p.y == y;
	}

	@Override
	public int hashCode() {
		return 31 * x + y;
	}

	@Override
	public String toString() {
		return x + "." + y;
	}
}
