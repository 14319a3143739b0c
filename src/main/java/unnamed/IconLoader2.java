package unnamed;

import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics2D;

import org.jogamp.vecmath.Tuple3d;

/** The icon loading and overlay drawing of {@link Icons} under the names the 3D editors use. */
public class IconLoader2 extends Icons {

	protected IconLoader2() {
	}

	public static void drawPoint(final Tuple3d p, final int size, final Object view, final Graphics2D g, final Object style, final Color color,
			final boolean filled, final boolean outlined, final Composite composite) {
		drawVertex(p, size, view, g, style, color, filled, outlined, composite);
	}

	public static void drawIcon(final Tuple3d p, final int size, final Object view, final Graphics2D g, final Color fill, final Color edge,
			final boolean filled, final boolean outlined, final Object composite) {
		drawMarker(p, size, view, g, fill, edge, filled, outlined, composite);
	}

	public static void drawIcon(final Tuple3d p, final String prefix, final Object format, final Color color, final Object view, final Graphics2D g) {
		drawHighlight(p, prefix, format, color, view, g);
	}
}
