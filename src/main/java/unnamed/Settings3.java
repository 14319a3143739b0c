package unnamed;

import geometry.Vector34;

import java.awt.Color;
import java.util.List;

import org.jogamp.java3d.BranchGroup;

/**
 * The scene parts the shape editors share: a shape's outline and corners, and the axes ("tapes") of its frame,
 * added to a view's scene as the shape's state asks.
 */
public final class Settings3 {

    private static Environment[] environments;

    private Settings3() {
    }

    /** The environments set by a run of the time line; null while none runs. */
    public static Environment[] getEnvironments() {
        return environments;
    }

    public static void setEnvironments(final Environment[] value) {
        environments = value;
    }

    /**
     * Adds a shape's outline (closed) and its corner points to the group; with showFrame also the axes of its frame.
     * The source (a texture path or the shape's flags) names what the outline is drawn with in the view.
     */
    public static void render(final BranchGroup group, final List<? extends Vector34> outline,
            final List<? extends Vector34> corners, final Handle frame, final ViewHandle view, final boolean showFrame,
            final boolean pickable, final boolean overlay, final boolean closed, final Object source,
            final String label, final boolean labelled, final boolean selected, final boolean hovered,
            final int lineWidth, final Object style, final int activeIndex) {
        final String key = source instanceof String s ? s : "";
        Lines.addCurve(group, outline, style instanceof Color c ? c : null, key, closed, pickable, 0, labelled, view,
                selected, hovered, overlay, label);
        if (corners != null && corners != outline) {
            Lines.addCurve(group, corners, style instanceof Color c ? c : null, key, closed, pickable, 0, false, view,
                    selected, hovered, overlay, label);
        }
        if (showFrame && frame != null) {
            renderHandle(group, view, frame, 0.1, lineWidth, key, style, selected, hovered, label);
        }
    }

    public static void renderContour(final BranchGroup group, final List<? extends Vector34> outline,
            final List<? extends Vector34> corners, final Handle frame, final ViewHandle view, final boolean showFrame,
            final boolean pickable, final boolean overlay, final boolean closed, final Object source,
            final String label, final boolean labelled, final boolean selected, final boolean hovered,
            final int lineWidth, final Object style, final int activeIndex) {
        render(group, outline, corners, frame, view, showFrame, pickable, overlay, closed, source, label, labelled,
                selected, hovered, lineWidth, style, activeIndex);
    }

    /** Adds the three axes of the frame, each size long from its origin, to the group. */
    public static void renderHandle(final BranchGroup group, final ViewHandle view, final Handle frame,
            final double size, final int lineWidth, final String key, final Object style, final boolean selected,
            final boolean hovered, final String label) {
        if (group == null || frame == null) {
            return;
        }
        final Vector34 o = frame.getOrigin();
        final Color[] colors = { Color.RED, Color.GREEN, Color.BLUE };
        final Vector34[] ends = { frame.transformPoint((float) size, 0f, 0f), frame.transformPoint(0f, (float) size, 0f),
                frame.transformPoint(0f, 0f, (float) size) };
        for (int i = 0; i < 3; i++) {
            Lines.addCurve(group, List.of(o, ends[i]), style instanceof Color c ? c : colors[i], key, false, false, 0,
                    i == 0, view, selected, hovered, false, label);
        }
    }

    public static void addTapes(final BranchGroup group, final ViewHandle view, final Handle frame, final double size,
            final int lineWidth, final String key, final Object style, final boolean selected, final boolean hovered,
            final String label) {
        renderHandle(group, view, frame, size, lineWidth, key, style, selected, hovered, label);
    }
}
