/*
 * Refreshes the owning panel after every key release, whatever the key, so it is redone on each
 * keystroke.
 */
package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class RefreshKeyListener extends KeyAdapter {
    final RefreshablePanel owner;

    RefreshKeyListener(final RefreshablePanel owner) {
        this.owner = owner;
    }

    @Override
    public void keyReleased(final KeyEvent e) {
        this.owner.refresh();
    }
}
