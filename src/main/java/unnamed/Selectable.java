package unnamed;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.util.List;

/**
 * Something the user can pick in a view: it may give popup menu entries, paint an overlay, take a time interval,
 * and, on an editing canvas, be hovered, selected and drawn. Each capability does nothing unless implemented.
 */
public interface Selectable {
    default List<MenuItem> getMenuItems(final PopupContext context) {
        return List.of();
    }

    /** paints an overlay of the view; true when something was painted */
    default boolean paintOverlay(final Graphics2D graphics, final ViewType viewType, final Flags flags) {
        return false;
    }

    default boolean isOverlayVisible(final Flags flags) {
        return false;
    }

    /** takes the time interval [start, end]; true when it was used */
    default boolean handleInterval(final long start, final long end) {
        return false;
    }

    /** true while it keeps other tools from acting */
    default boolean isBlocking() {
        return false;
    }

    default boolean isActive() {
        return true;
    }

    default boolean isHovered() {
        return false;
    }

    default void select() {
    }

    default void refresh() {
    }

    /** the value it stands for on a canvas */
    default Object getValue() {
        return null;
    }

    /** draws it on a canvas under the view transform */
    default void paint(final Graphics g, final AffineTransform view, final boolean selected) {
    }
}
