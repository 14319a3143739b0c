package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Passes the board settings command of the tool bar to the controller (a command given here replaces it). */
class ActionHandlerH implements ActionListener {

    static final String COMMAND = "settings";

    final ModeToolBar owner;
    final String command;

    ActionHandlerH(final ModeToolBar owner, final String command) {
        this.owner = owner;
        this.command = command;
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        owner.controller.fire(new ActionEvent(e.getSource(), e.getID(), command.isEmpty() ? COMMAND : command));
    }
}
