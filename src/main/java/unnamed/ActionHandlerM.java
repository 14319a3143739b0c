package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Shows the document check in the element views (check mode 4). */
class ActionHandlerM implements ActionListener {

    final ModeToolBar owner;
    final String command;

    ActionHandlerM(final ModeToolBar owner, final String command) {
        this.owner = owner;
        this.command = command;
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        owner.controller.setViewMode(4);
    }
}
