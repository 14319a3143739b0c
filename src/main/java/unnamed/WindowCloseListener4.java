package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JOptionPane;

/** Closing a choice dialog by its close box chooses nothing; closing the licence dialog dismisses it. */
class WindowCloseListener4 extends WindowAdapter {

    private final Runnable onClose;

    WindowCloseListener4(final ChoiceDialog owner) {
        this.onClose = () -> owner.getOptionPane().setValue(JOptionPane.CLOSED_OPTION);
    }

    WindowCloseListener4(final LicenseDialog owner) {
        this.onClose = owner::dismiss;
    }

    @Override
    public void windowClosing(final WindowEvent e) {
        onClose.run();
    }
}
