/*
 * Listens for the dialog's component events and, each time the dialog is shown, centers it over
 * the application's main frame and then calls its onShown method; hiding does nothing.
 */
package unnamed;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class CenteringListener extends ComponentAdapter {

    final RecordingFileSaver dialog;

    CenteringListener(RecordingFileSaver d) {
        this.dialog = d;
    }

    /**
     * Centers the dialog on the main frame when it is shown.
     */
    @Override
    public void componentShown(ComponentEvent e) {
        final AppContext2 a = AppContext2.getInstance();
        this.dialog.setLocationRelativeTo(a.getMainFrame());
        this.dialog.onShown();
    }

    @Override
    public void componentHidden(ComponentEvent e) {
    }

}
