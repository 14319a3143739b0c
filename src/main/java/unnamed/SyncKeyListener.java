/*
 * Calls the owner dialog's sync after every key release, so the dialog updates on each keystroke.
 */
package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class SyncKeyListener extends KeyAdapter {
    final ProjectLocationDialog owner;

    SyncKeyListener(final ProjectLocationDialog owner) {
        this.owner = owner;
    }

    @Override
    public void keyReleased(final KeyEvent e) {
        this.owner.sync();
    }
}
