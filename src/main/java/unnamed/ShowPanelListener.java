/*
 * Makes the owner dialog's subDialog visible on each action; a repeated action just calls
 * setVisible(true) again.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ShowPanelListener implements ActionListener {
    final ExtendedDialog owner;

    ShowPanelListener(ExtendedDialog owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        this.owner.subDialog.setVisible(true);
    }
}
