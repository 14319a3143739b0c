package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/** Remembers where the mouse took hold of the undecorated window, for dragging it. */
class DragStartListener extends MouseAdapter {

    final AboutFrame window;

    DragStartListener(final AboutFrame window) {
        this.window = window;
    }

    @Override
    public void mousePressed(final MouseEvent e) {
        AboutFrame.dragOrigin = e.getPoint();
    }

    @Override
    public void mouseReleased(final MouseEvent e) {
        AboutFrame.dragOrigin = null;
    }
}
