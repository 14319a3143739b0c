package unnamed;

import java.util.Date;

/** Something the program produces and shows: a document or an item of one, which can be selected and exported. */
public interface Output {
    String getName();

    boolean isSelected();

    void setSelected(boolean selected);

    /** the values it is shown with */
    ValueMap getValues();

    /** its state for the given values, to be restored later: a copy of them */
    default ValueMap createSnapshot(final ValueMap values) {
        return values == null ? new ValueMap() : new ValueMap(values);
    }

    /** what kind of output it is (for file names and reports) */
    default Object getType() {
        return getClass().getSimpleName();
    }

    /** whether the tool may act on it: yes, unless the filter refuses it */
    default boolean supports(final ToolMode tool, final ToolFilter filter) {
        return filter == null || filter.test(this);
    }

    /** Shows or hides it in all views (notify: its listeners hear of it); an output drawn in no view ignores it. */
    default void g(final boolean shown, final boolean notify) {
    }

    /** Shows or hides it in the panorama (point of view) window; an output drawn in no view ignores it. */
    default void f(final boolean shown, final boolean notify) {
    }

    /** Shows or hides it in the top view (the map); an output drawn in no view ignores it. */
    default void e(final boolean shown, final boolean notify) {
    }

    /** Shows or hides it in the 3D view; an output drawn in no view ignores it. */
    default void d(final boolean shown, final boolean notify) {
    }

    /** Its box, in the coordinates of its reference system (empty for an output that has no extent). */
    default Bounds2 E() {
        return new Bounds2();
    }

    /** The reference system its geometry is given in; null for the scene's own. */
    default Camera cS() {
        return null;
    }

    /** Marks it as the output a menu located: it is selected. */
    default void dK() {
        setSelected(true);
    }

    default Date getStartDate() {
        return null;
    }

    default Date getEndDate() {
        return null;
    }

    /**
     * Adds a line for each of its values to a text report, indented by level, and with colors a colour for each
     * line (none); the values are given as they are, whatever the transform of the report.
     */
    default void appendTo(final java.util.List<String> lines, final int level, final Output root,
            final java.util.List<java.awt.Color> colors, final org.jogamp.vecmath.Matrix4d transform) {
        final ValueMap values = getValues();
        if (values != null) {
            values.forEach((k, v) -> {
                lines.add("  ".repeat(level) + k + ": " + v);
                if (colors != null) {
                    colors.add(null);
                }
            });
        }
    }

    /** Adds a heading line (with the time when timestamp) and then the lines of its values. */
    default void appendTo(final java.util.List<String> lines, final int level, final Output root,
            final org.jogamp.vecmath.Matrix4d transform, final String heading, final boolean timestamp) {
        lines.add("  ".repeat(level) + heading + (timestamp ? " " + java.text.DateFormat.getDateTimeInstance().format(new Date()) : ""));
        appendTo(lines, level + 1, root, null, transform);
    }
}
