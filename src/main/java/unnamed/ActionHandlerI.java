package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Shows the design rule check in the element views (check mode 1). */
class ActionHandlerI implements ActionListener {

    final ModeToolBar owner;
    final String command;

    ActionHandlerI(final ModeToolBar owner, final String command) {
        this.owner = owner;
        this.command = command;
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        owner.controller.setViewMode(1);
    }
}
