/*
 * Rechecks the owner's import button state after every key release, so the button state is
 * recomputed as the user types.
 */
package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class ListKeyReleaseListener extends KeyAdapter {
    final FormatFactory owner;

    ListKeyReleaseListener(final FormatFactory owner) {
        this.owner = owner;
    }

    @Override
    public void keyReleased(final KeyEvent e) {
        this.owner.updateImportButtonState();
    }
}
