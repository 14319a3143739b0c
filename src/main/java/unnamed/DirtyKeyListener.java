/*
 * On each key release, unless the preferences owner is suppressing events, marks it dirty and
 * reruns its field validation.
 */
package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class DirtyKeyListener extends KeyAdapter {
    final OptionsDialog.Preferences owner;

    DirtyKeyListener(final OptionsDialog.Preferences owner) {
        this.owner = owner;
    }

    @Override
    public void keyReleased(final KeyEvent e) {
        if (!this.owner.suppressEvents) {
            this.owner.dirty = true;
            this.owner.validateFields();
        }
    }
}
