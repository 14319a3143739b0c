package unnamed;

import geometry.Atmosphere;
import geometry.Point2;
import geometry.Vector34;

import java.awt.Color;
import java.awt.geom.Point2D;
import java.util.List;

import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.ColoringAttributes;
import org.jogamp.java3d.GeometryArray;
import org.jogamp.java3d.LineAttributes;
import org.jogamp.java3d.LineStripArray;
import org.jogamp.java3d.Shape3D;
import org.jogamp.vecmath.Color3f;
import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Point3f;
import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;

/**
 * The lines of the shape editors: the polylines and edges they add to a scene, how a drag of the cursor moves a
 * handle along an axis or scales a shape, and the parameter text of a shape read into values.
 */
public final class Lines {

    private Lines() {
    }

    /** The values of a parameter text ("key=value" lines). */
    public static ValueMap parse(final String text) {
        final ValueMap values = new ValueMap();
        values.load(text);
        return values;
    }

    public static ValueMap parseValues(final String text) {
        return parse(text);
    }

    /**
     * How much a drag scales a shape about its centre: the cursor's distance in pixels from the centre as the view
     * shows it, now against at the press; 0 when the view cannot tell.
     */
    public static double scaleFactor(final int pressX, final int pressY, final int x, final int y, final ViewHandle view,
            final Tuple3d handlePoint, final Tuple3d center, final Object context) {
        final Point2D c = view == null || center == null ? null : view.project(center.x, center.y, center.z);
        if (c == null) {
            return 0;
        }
        final double before = c.distance(pressX, pressY);
        return before < 1e-9 ? 0 : c.distance(x, y) / before;
    }

    public static double measure(final int pressX, final int pressY, final int x, final int y, final ViewHandle view,
            final Tuple3d handlePoint, final Tuple3d center, final Object context) {
        return scaleFactor(pressX, pressY, x, y, view, handlePoint, center, context);
    }

    /**
     * The point moved along the axis by the drag from press to cursor: the drag's share along the axis as the view
     * shows it, turned back to world length; null when the view cannot show the axis.
     */
    public static Vector34 snap(final Tuple3f point, final Atmosphere axis, final Point2 press, final Point2 cursor,
            final ViewHandle view, final Object context) {
        if (view == null || point == null || axis == null || press == null || cursor == null) {
            return null;
        }
        final Point2D a = view.project(point.x, point.y, point.z);
        final Point2D b = view.project(point.x + axis.x, point.y + axis.y, point.z + axis.z);
        if (a == null || b == null) {
            return null;
        }
        final double sx = b.getX() - a.getX(), sy = b.getY() - a.getY();
        final double len2 = sx * sx + sy * sy;
        if (len2 < 1e-12) {
            return null;
        }
        final double t = ((cursor.x - press.x) * sx + (cursor.y - press.y) * sy) / len2;
        return new Vector34((float) (point.x + t * axis.x), (float) (point.y + t * axis.y),
                (float) (point.z + t * axis.z));
    }

    public static Vector34 projectOnAxis(final Tuple3f anchor, final Atmosphere axis, final Point2 press,
            final Point2 cursor, final ViewHandle view, final Object context) {
        return snap(anchor, axis, press, cursor, view, context);
    }

    /** A line through the points (back to the first when closed), moved by the transform when one is given. */
    public static Shape3D createStrip(final List<? extends Tuple3f> points, final boolean closed,
            final Matrix4d transform, final int pattern, final Color3f color, final float width, final int flags) {
        if (points == null || points.size() < 2) {
            return null;
        }
        final Appearance appearance = new Appearance();
        appearance.setColoringAttributes(new ColoringAttributes(color, ColoringAttributes.SHADE_FLAT));
        appearance.setLineAttributes(new LineAttributes(width, pattern, true));
        return new Shape3D(strip(points, closed, transform), appearance);
    }

    /** An edge from a to b, drawn as the shape's state in the view asks. */
    public static Shape3D createEdgeShape(final Tuple3f a, final Tuple3f b, final Color color, final String key,
            final Color edgeColor, final float offset, final boolean dashed, final ViewHandle view,
            final boolean selected, final boolean hovered, final boolean flagged, final float width) {
        final Appearance appearance = ViewHandle.appearance(state(selected, hovered), key, "", false, null,
                flagged && edgeColor != null ? edgeColor : color, view, false);
        if (appearance.getLineAttributes() == null) {
            appearance.setLineAttributes(new LineAttributes(width, dashed ? LineAttributes.PATTERN_DASH
                    : LineAttributes.PATTERN_SOLID, true));
        }
        return new Shape3D(strip(List.of(a, b), false, null), appearance);
    }

    /** Adds the polyline through the points to the group, drawn as the shape's state in the view asks. */
    public static void addCurve(final BranchGroup group, final List<? extends Tuple3f> points, final Color color,
            final String key, final boolean closed, final boolean pickable, final int pattern,
            final boolean labelled, final ViewHandle view, final boolean selected, final boolean hovered,
            final boolean overlay, final String label) {
        if (group == null || points == null || points.size() < 2) {
            return;
        }
        Appearance appearance = ViewHandle.appearance(state(selected, hovered), key, labelled ? label : "", false,
                null, color, view, overlay);
        if (pattern != LineAttributes.PATTERN_SOLID) {
            appearance = (Appearance) appearance.cloneNodeComponent(true);
            if (appearance.getLineAttributes() == null) {
                appearance.setLineAttributes(new LineAttributes());
            }
            appearance.getLineAttributes().setLinePattern(pattern);
        }
        final Shape3D shape = new Shape3D(strip(points, closed, null), appearance);
        shape.setPickable(pickable);
        group.addChild(shape);
    }

    public static void drawPolyline(final BranchGroup group, final List<? extends Tuple3f> points, final Color color,
            final String key, final boolean closed, final boolean pickable, final int pattern,
            final boolean labelled, final ViewHandle view, final boolean selected, final boolean hovered,
            final boolean overlay, final String label) {
        addCurve(group, points, color, key, closed, pickable, pattern, labelled, view, selected, hovered, overlay, label);
    }

    static SelectionState state(final boolean selected, final boolean hovered) {
        return selected ? SelectionState.SELECTED : hovered ? SelectionState.HOVERED : SelectionState.UNSELECTED;
    }

    private static LineStripArray strip(final List<? extends Tuple3f> points, final boolean closed,
            final Matrix4d transform) {
        final int n = points.size() + (closed ? 1 : 0);
        final LineStripArray array = new LineStripArray(n, GeometryArray.COORDINATES, new int[] { n });
        for (int i = 0; i < n; i++) {
            final Point3f p = new Point3f(points.get(i % points.size()));
            if (transform != null) {
                transform.transform(p);
            }
            array.setCoordinate(i, p);
        }
        return array;
    }
}
