package unnamed;

import java.util.Locale;

import org.jogamp.vecmath.Tuple3d;

/** Writes a point as its three coordinates, "x y z", with a dot for decimals. */
final class PointFormatter {
	private PointFormatter() {
	}

	static String format(final Tuple3d p) {
		return p == null ? "" : String.format(Locale.ROOT, "%s %s %s", p.x, p.y, p.z);
	}
}
