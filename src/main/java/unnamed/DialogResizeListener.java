package unnamed;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/** Fills the activation dialog with the state of the licence each time it is shown. */
class DialogResizeListener extends ComponentAdapter {

    final ActivationDialog dialog;

    DialogResizeListener(final ActivationDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void componentShown(final ComponentEvent e) {
        dialog.refreshView();
    }
}
