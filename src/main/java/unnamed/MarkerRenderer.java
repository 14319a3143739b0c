package unnamed;

import java.awt.Color;
import java.util.List;

import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.GeometryArray;
import org.jogamp.java3d.PointArray;
import org.jogamp.java3d.PointAttributes;
import org.jogamp.java3d.Shape3D;
import org.jogamp.vecmath.Color3f;
import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Tuple3d;

/** Draws the points of a shape as round marks into the scene of a view. */
public final class MarkerRenderer {

	private MarkerRenderer() {
	}

	/**
	 * Adds the points as marks in the colour (dimmed: darker; emphasized: larger) to the group; size is the mark
	 * size in pixels (0: the default), pickable lets them be picked. The key and style name the look they belong to.
	 */
	public static void addMarkers(final BranchGroup group, final List<? extends Tuple3d> points, final Color color,
			final String key, final boolean pickable, final boolean antialias, final float size, final boolean depthTest,
			final ViewHandle view, final boolean emphasized, final boolean dimmed, final boolean selected,
			final String style) {
		if (points == null || points.isEmpty()) {
			return;
		}
		final PointArray array = new PointArray(points.size(), GeometryArray.COORDINATES | GeometryArray.COLOR_3);
		final Color c = dimmed ? color.darker() : color;
		final Color3f c3 = new Color3f(c.getRed() / 255f, c.getGreen() / 255f, c.getBlue() / 255f);
		for (int i = 0; i < points.size(); i++) {
			array.setCoordinate(i, new Point3d(points.get(i)));
			array.setColor(i, c3);
		}
		final Appearance appearance = new Appearance();
		final float base = size > 0f ? size : 6f;
		appearance.setPointAttributes(new PointAttributes(emphasized ? 2f * base : base, antialias));
		final Shape3D shape = new Shape3D(array, appearance);
		shape.setPickable(pickable);
		group.addChild(shape);
	}
}
