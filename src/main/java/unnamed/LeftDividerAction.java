package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

/** A button (left or right) of the split pane divider: keeps the bar's first toggle in step with the pane. */
class LeftDividerAction implements ActionListener {
    final SplitToolbar owner;
    final Object source;
    final String command;
    final JButton button;

    LeftDividerAction(final SplitToolbar owner, final Object source, final String command, final JButton button) {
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
