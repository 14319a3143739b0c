package unnamed;

import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/** Closes a licence dialog as its close button does; any other dialog is hidden, which leaves it cancelled. */
class DialogWindowListener2 extends WindowAdapter {

    private final Window owner;

    DialogWindowListener2(final Window owner) {
        this.owner = owner;
    }

    @Override
    public void windowClosing(final WindowEvent e) {
        if (owner instanceof ActivationDialog dialog) {
            dialog.closeDialog();
        } else {
            owner.setVisible(false);
        }
    }
}
