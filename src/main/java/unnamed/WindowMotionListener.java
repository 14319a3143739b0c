package unnamed;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

/** Moves the undecorated window with the mouse that took hold of it. */
class WindowMotionListener extends MouseMotionAdapter {

    final SplashWindow window;

    WindowMotionListener(final SplashWindow window) {
        this.window = window;
    }

    @Override
    public void mouseDragged(final MouseEvent e) {
        final Point origin = SplashWindow.mouseDownCompCoords;
        if (origin != null) {
            final Point p = e.getLocationOnScreen();
            window.setLocation(p.x - origin.x, p.y - origin.y);
        }
    }
}
