/*
 * Activates the application state on any mouse press, but only once it has a window; presses
 * before then are ignored.
 */
package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class PressActivateListener extends MouseAdapter {
    final AppState owner;

    PressActivateListener(final AppState owner) {
        this.owner = owner;
    }

    @Override
    public void mousePressed(final MouseEvent e) {
        if (this.owner.window != null) {
            this.owner.activate();
        }
    }
}
