package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class ResetKeyListener extends KeyAdapter {
    final SettingsDialog owner;

    ResetKeyListener(final SettingsDialog owner) {
        this.owner = owner;
    }

    @Override
    public void keyReleased(final KeyEvent e) {
        if (!this.owner.updating) {
            this.owner.modified = true;
            this.owner.logDirChanged = true;
            this.owner.removeEmptySettingLines();
        }
    }
}
