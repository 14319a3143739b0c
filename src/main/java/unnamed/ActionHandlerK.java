package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;

/** Picks nested elements while its button is selected, fixed ones otherwise. */
class ActionHandlerK implements ActionListener {

    final ModeToolBar owner;
    final String command;

    ActionHandlerK(final ModeToolBar owner, final String command) {
        this.owner = owner;
        this.command = command;
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        final boolean nested = e.getSource() instanceof AbstractButton b && b.isSelected();
        final AppController c = owner.controller;
        owner.setMode(c.getComponentSelection(), c.getComponentSelectionDepth(), nested ? 2 : 1);
    }
}
