package unnamed;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

/** Moves the undecorated window with the mouse that took hold of it. */
class DragMoveListener extends MouseMotionAdapter {

    final AboutFrame window;

    DragMoveListener(final AboutFrame window) {
        this.window = window;
    }

    @Override
    public void mouseDragged(final MouseEvent e) {
        final Point origin = AboutFrame.dragOrigin;
        if (origin != null) {
            final Point p = e.getLocationOnScreen();
            window.setLocation(p.x - origin.x, p.y - origin.y);
        }
    }
}
