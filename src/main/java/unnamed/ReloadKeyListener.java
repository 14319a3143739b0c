package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class ReloadKeyListener extends KeyAdapter {
    final SettingsDialog owner;

    ReloadKeyListener(final SettingsDialog owner) {
        this.owner = owner;
    }

    @Override
    public void keyReleased(final KeyEvent e) {
        if (!this.owner.updating) {
            this.owner.modified = true;
            this.owner.dataDirChanged = true;
            this.owner.removeEmptySettingLines();
        }
    }
}
