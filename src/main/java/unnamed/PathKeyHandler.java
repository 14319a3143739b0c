package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/** Checks the path of a settings path field again after each key typed in it. */
class PathKeyHandler extends KeyAdapter {

    private final SettingsPathField field;

    PathKeyHandler(final SettingsPathField field) {
        this.field = field;
    }

    @Override
    public void keyReleased(final KeyEvent e) {
        field.refresh();
    }
}
