package unnamed;

import Config2.Coordinate;

import java.awt.Color;
import java.util.List;

import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.ColoringAttributes;
import org.jogamp.java3d.Group;
import org.jogamp.java3d.LineAttributes;
import org.jogamp.java3d.LineStripArray;
import org.jogamp.java3d.RenderingAttributes;
import org.jogamp.java3d.Shape3D;
import org.jogamp.vecmath.Color3f;
import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;

/** Draws lines and paths (axes, guides, the marks of the manipulator) into the scene of a view. */
public final class ArrowRenderer {

	private ArrowRenderer() {
	}

	/** Adds the line from (x1, y1, z1) to (x2, y2, z2); see {@link #drawPath}, dashed and of width (0: default). */
	public static void drawLine(final Group group, final double x1, final double y1, final double z1, final double x2,
			final double y2, final double z2, final Color color, final String key, final boolean dashed,
			final float width, final boolean depthTest, final ViewHandle view, final boolean visible,
			final boolean pickable, final boolean overlay, final String label) {
		add(group, List.of(new Point3d(x1, y1, z1), new Point3d(x2, y2, z2)), false, dashed, width, color, key,
				depthTest, view, visible, pickable, overlay, label);
	}

	/**
	 * Adds the polyline through the points (back to the first when closed) in the colour, looking as the view
	 * draws the key; without depthTest it shows through the scene, visible and pickable set the shape's flags.
	 */
	public static void drawPath(final Group group, final List<? extends Tuple3d> points, final Color color,
			final String key, final boolean closed, final boolean depthTest, final ViewHandle view,
			final boolean visible, final boolean pickable, final boolean overlay, final String label) {
		add(group, points, closed, false, 0f, color, key, depthTest, view, visible, pickable, overlay, label);
	}

	/**
	 * Adds the polyline through the points (back to the first when closed) as a shape of the state of selected and
	 * hovered looks in the view, of the width (0: default); labelled shows the label with it.
	 */
	public static void drawPolyline(final Group group, final List<? extends Tuple3d> points, final Color color,
			final String key, final boolean closed, final boolean pickable, final float width, final boolean labelled,
			final ViewHandle view, final boolean selected, final boolean hovered, final boolean overlay,
			final String label) {
		if (group == null || points == null || points.size() < 2) {
			return;
		}
		final SelectionState state = selected ? SelectionState.SELECTED : hovered ? SelectionState.HOVERED
				: SelectionState.UNSELECTED;
		final Appearance appearance = (Appearance) ViewHandle.appearance(state, key, labelled ? label : "", false,
				null, color, view, overlay).cloneNodeComponent(true);
		if (width > 0f) {
			appearance.setLineAttributes(new LineAttributes(width, LineAttributes.PATTERN_SOLID, true));
		}
		final Shape3D shape = new Shape3D(strip(points, closed), appearance);
		shape.setPickable(pickable);
		group.addChild(shape);
	}

	/**
	 * A line through the points (back to the first when closed), moved by the transform when one is given, raised
	 * by offset along z, in the colour (red, green, blue from 0 to 1), of the width and line pattern.
	 */
	public static Shape3D createLine(final List<? extends Tuple3d> points, final boolean closed,
			final Matrix4d transform, final float offset, final Tuple3f color, final float width, final int pattern) {
		if (points == null || points.size() < 2) {
			return null;
		}
		final LineStripArray array = strip(points, closed);
		final Point3d p = new Point3d();
		for (int i = 0; i < array.getVertexCount(); i++) {
			array.getCoordinate(i, p);
			if (transform != null) {
				transform.transform(p);
			}
			p.z += offset;
			array.setCoordinate(i, p);
		}
		final Appearance appearance = new Appearance();
		appearance.setColoringAttributes(new ColoringAttributes(new Color3f(color), ColoringAttributes.SHADE_FLAT));
		appearance.setLineAttributes(new LineAttributes(width > 0f ? width : 1f, pattern, true));
		return new Shape3D(array, appearance);
	}

	private static void add(final Group group, final List<? extends Tuple3d> points, final boolean closed,
			final boolean dashed, final float width, final Color color, final String key, final boolean depthTest,
			final ViewHandle view, final boolean visible, final boolean pickable, final boolean overlay,
			final String label) {
		if (group == null || points == null || points.size() < 2) {
			return;
		}
		final Appearance appearance = (Appearance) ViewHandle.appearance(SelectionState.UNSELECTED, key, label, false,
				null, color, view, overlay).cloneNodeComponent(true);
		appearance.setLineAttributes(new LineAttributes(width > 0f ? width : 1f,
				dashed ? LineAttributes.PATTERN_DASH : LineAttributes.PATTERN_SOLID, true));
		final RenderingAttributes rendering = new RenderingAttributes();
		rendering.setDepthBufferEnable(depthTest);
		rendering.setVisible(visible);
		appearance.setRenderingAttributes(rendering);
		final Shape3D shape = new Shape3D(strip(points, closed), appearance);
		shape.setPickable(pickable);
		group.addChild(shape);
	}

	/** The line strip through the points, back to the first when closed. */
	static LineStripArray strip(final List<? extends Tuple3d> points, final boolean closed) {
		final int n = points.size() + (closed ? 1 : 0);
		final LineStripArray array = new LineStripArray(n, LineStripArray.COORDINATES, new int[] { n });
		for (int i = 0; i < n; i++) {
			array.setCoordinate(i, new Point3d(points.get(i % points.size())));
		}
		return array;
	}

	/**
	 * The edge from a to b drawn as the shape's state in the view asks (see {@link Lines#createEdgeShape}); a given
	 * appearance replaces that look, its line width and pattern set when it has none.
	 */
	public static Shape3D createLine(final Tuple3f a, final Tuple3f b, final Color color, final String key,
			final float width, final float offset, final boolean dashed, final ViewHandle view, final boolean selected,
			final boolean hovered, final boolean flagged, final Appearance appearance) {
		final Shape3D line = Lines.createEdgeShape(a, b, color, key, null, offset, dashed, view, selected, hovered,
				flagged, width);
		if (appearance != null) {
			if (appearance.getLineAttributes() == null) {
				appearance.setLineAttributes(new LineAttributes(width,
						dashed ? LineAttributes.PATTERN_DASH : LineAttributes.PATTERN_SOLID, true));
			}
			line.setAppearance(appearance);
		}
		return line;
	}

	/** The point moved along the axis by the drag from press to cursor (see {@link Lines#snap}); null if none. */
	public static Coordinate projectOnAxis(final Tuple3f point, final Tuple3f axis,
			final geometry.Point2 press, final geometry.Point2 cursor, final ViewHandle view, final Object context) {
		final geometry.Vector34 p = Lines.snap(point, new geometry.Atmosphere(axis), press, cursor, view, context);
		return p == null ? null : new Coordinate(p);
	}

	/** The corner of an edge moved along the direction by the drag from press to cursor; see {@link #projectOnAxis}. */
	public static Coordinate projectOnEdge(final Tuple3f corner, final Tuple3f direction,
			final geometry.Point2 press, final geometry.Point2 cursor, final ViewHandle view, final Object context) {
		return projectOnAxis(corner, direction, press, cursor, view, context);
	}
}
