package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/** Checks the project location dialog's input again at each key typed in its name field. */
class NameKeyListener extends KeyAdapter {

    private final ProjectLocationDialog dialog;

    NameKeyListener(final ProjectLocationDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void keyReleased(final KeyEvent e) {
        dialog.revalidateState();
    }
}
