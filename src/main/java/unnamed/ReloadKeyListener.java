/*
 * On key release, unless events are suppressed, marks the preferences dirty and records that the
 * data directory changed. Both flags are set before field validation runs, so validation sees
 * them.
 */
package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class ReloadKeyListener extends KeyAdapter {
    final OptionsDialog.Preferences owner;

    ReloadKeyListener(final OptionsDialog.Preferences owner) {
        this.owner = owner;
    }

    @Override
    public void keyReleased(final KeyEvent e) {
        if (!this.owner.suppressEvents) {
            this.owner.dirty = true;
            this.owner.dataDirChanged = true;
            this.owner.validateFields();
        }
    }
}
