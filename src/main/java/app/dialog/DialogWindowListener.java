package app.dialog;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/** Closing the vector dialog by its close box puts back the saved values, as Esc does. */
class DialogWindowListener extends WindowAdapter {

    private final VectorEditDialog dialog;

    DialogWindowListener(final VectorEditDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void windowClosing(final WindowEvent e) {
        dialog.okPressed();
    }
}
