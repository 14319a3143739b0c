package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Shows the schematic check in the element views (check mode 3). */
class ActionHandlerL implements ActionListener {

    final ModeToolBar owner;
    final String command;

    ActionHandlerL(final ModeToolBar owner, final String command) {
        this.owner = owner;
        this.command = command;
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        owner.controller.setViewMode(3);
    }
}
