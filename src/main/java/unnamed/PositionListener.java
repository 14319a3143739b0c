package unnamed;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/** Fills the licence dialog with the state of the licence each time it is shown. */
class PositionListener extends ComponentAdapter {

    private final LicenseDialog dialog;

    PositionListener(final LicenseDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void componentShown(final ComponentEvent e) {
        dialog.refreshView();
    }
}
