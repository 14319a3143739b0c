package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/** Remembers where the mouse took hold of the undecorated window, for dragging it. */
class WindowMouseListener extends MouseAdapter {

    final SplashWindow window;

    WindowMouseListener(final SplashWindow window) {
        this.window = window;
    }

    @Override
    public void mousePressed(final MouseEvent e) {
        SplashWindow.mouseDownCompCoords = e.getPoint();
    }

    @Override
    public void mouseReleased(final MouseEvent e) {
        SplashWindow.mouseDownCompCoords = null;
    }
}
