package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Passes the print command of the tool bar to the controller (a command given here replaces it). */
class ActionHandlerG implements ActionListener {

    static final String COMMAND = "print";

    final ModeToolBar owner;
    final String command;

    ActionHandlerG(final ModeToolBar owner, final String command) {
        this.owner = owner;
        this.command = command;
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        owner.controller.fire(new ActionEvent(e.getSource(), e.getID(), command.isEmpty() ? COMMAND : command));
    }
}
