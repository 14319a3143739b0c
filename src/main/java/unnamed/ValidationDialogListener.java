package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/** Cancels the edition choice when its window is closed; the edition shown when it opened stays. */
class ValidationDialogListener extends WindowAdapter {

    final ValidationDialog dialog;
    final ActivationState mode;

    ValidationDialogListener(final ValidationDialog dialog, final ActivationState mode) {
        this.dialog = dialog;
        this.mode = mode;
    }

    @Override
    public void windowClosing(final WindowEvent e) {
        dialog.cancel();
    }
}
