package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Shows the automatic editing check in the element views (check mode 2). */
class ActionHandlerJ implements ActionListener {

    final ModeToolBar owner;
    final String command;

    ActionHandlerJ(final ModeToolBar owner, final String command) {
        this.owner = owner;
        this.command = command;
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        owner.controller.setViewMode(2);
    }
}
