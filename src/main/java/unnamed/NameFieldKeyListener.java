package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/** Checks the project dialog's input again at each key typed in its name field. */
class NameFieldKeyListener extends KeyAdapter {
    private final ProjectDialog dialog;

    NameFieldKeyListener(final ProjectDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void keyReleased(final KeyEvent e) {
        dialog.validateInput();
    }
}
