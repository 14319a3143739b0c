package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Shows the package check in the element views (check mode 0). */
class ActionHandlerF implements ActionListener {

    final ModeToolBar owner;
    final String command;

    ActionHandlerF(final ModeToolBar owner, final String command) {
        this.owner = owner;
        this.command = command;
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        owner.controller.setViewMode(0);
    }
}
