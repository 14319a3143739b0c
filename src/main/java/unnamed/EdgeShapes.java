package unnamed;

import java.awt.Color;

import org.jogamp.java3d.GeometryArray;
import org.jogamp.java3d.LineArray;
import org.jogamp.java3d.Shape3D;
import org.jogamp.vecmath.Color3f;
import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Tuple3d;

/** The edges of shapes drawn as lines, and the style text ("name=value" pairs) that sizes a shape. */
public final class EdgeShapes {

	private EdgeShapes() {
	}

	/** The pairs of a style text: "name=value" (or "name:value") separated by ';', ',' or new lines. */
	public static PropertyMap load(final String style) {
		final PropertyMap map = new PropertyMap();
		for (final String pair : style.split("[;,\\n]")) {
			final String[] parts = pair.split("[=:]", 2);
			if (parts.length == 2 && !parts[0].isBlank()) {
				map.put(parts[0].trim(), parts[1].trim());
			}
		}
		return map;
	}

	/**
	 * A line from a to b in the colour, with the look named by key in the view for the state of its shape
	 * (selected, hovered, smooth, the scheme stateKey); offset moves it along z (to keep it over faces).
	 */
	public static Shape3D createEdge(final Tuple3d a, final Tuple3d b, final Color color, final String key,
			final boolean pickable, final float offset, final boolean fill, final ViewHandle view,
			final boolean selected, final boolean hovered, final boolean smooth, final String stateKey) {
		if (a == null || b == null) {
			return null;
		}
		final LineArray line = new LineArray(2, GeometryArray.COORDINATES | GeometryArray.COLOR_3);
		line.setCoordinate(0, new Point3d(a.x, a.y, a.z + offset));
		line.setCoordinate(1, new Point3d(b.x, b.y, b.z + offset));
		final Color3f c = color != null ? new Color3f(color.getRed() / 255f, color.getGreen() / 255f,
				color.getBlue() / 255f) : new Color3f(1f, 1f, 1f);
		line.setColor(0, c);
		line.setColor(1, c);
		final Shape3D shape = new Shape3D(line, new AppearanceBuilder(key, fill, view).selected(selected)
				.hovered(hovered).smooth(smooth).stateKey(stateKey).color(color).build());
		shape.setPickable(pickable);
		return shape;
	}
}
