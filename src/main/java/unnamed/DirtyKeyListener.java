package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class DirtyKeyListener extends KeyAdapter {
    final SettingsDialog owner;

    DirtyKeyListener(final SettingsDialog owner) {
        this.owner = owner;
    }

    @Override
    public void keyReleased(final KeyEvent e) {
        if (!this.owner.updating) {
            this.owner.modified = true;
            this.owner.removeEmptySettingLines();
        }
    }
}
