package unnamed;

import java.awt.Color;
import java.awt.Graphics2D;

import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;

/** The overlay drawing of {@link IconLoader2} under the names the prisms use, for points of floats and of doubles. */
public class Draw2D extends IconLoader2 {

	protected Draw2D() {
	}

	private static Tuple3d d(final Tuple3f p) {
		return new org.jogamp.vecmath.Point3d(p);
	}

	/** A vertex mark of the size, filled and outlined as asked, in the style. */
	public static void vertex(final Tuple3f p, final int size, final Object view, final Graphics2D g, final Color fill,
			final Color edge, final boolean filled, final boolean outlined, final Object style) {
		drawMarker(d(p), size, view, g, fill, edge, filled, outlined, style);
	}

	/** A marker of the size and colour at the point, in the style (a large marker for none). */
	public static void marker(final Tuple3d p, final Object style, final int size, final Color color,
			final Object view, final Graphics2D g) {
		if (p != null) {
			drawMarker(p, size, view, g, color, Color.DARK_GRAY, true, true, style != null ? style : MarkerStyle.LARGE);
		}
	}

	public static void vertex(final Tuple3d p, final int size, final Object view, final Graphics2D g, final Color fill,
			final Color edge, final boolean filled, final boolean outlined, final Object style) {
		drawMarker(p, size, view, g, fill, edge, filled, outlined, style);
	}

	public static void line(final Tuple3d a, final Tuple3d b, final double width, final Color color, final Object view,
			final Graphics2D g) {
		drawLine(a, b, width, color, view, g);
	}

	public static void line(final Tuple3f a, final Tuple3f b, final double width, final Color color, final Object view,
			final Graphics2D g) {
		drawLine(d(a), d(b), width, color, view, g);
	}
}
