package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

/** The right button of the split pane divider: keeps the bar's first toggle in step with the pane. */
class RightDividerAction implements ActionListener {
    final SplitToolbar owner;
    final Object source;
    final String command;
    final JButton button;

    RightDividerAction(final SplitToolbar owner, final Object source, final String command, final JButton button) {
        this.owner = owner;
        this.source = source;
        this.command = command;
        this.button = button;
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        owner.toggleFirstToggle();
    }
}
