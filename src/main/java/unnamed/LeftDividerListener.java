package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

/** A button (left or right) of the split pane divider: keeps the bar's mode toggle in step with the pane, and passes the click on. */
class LeftDividerListener implements ActionListener {
	final ToolbarPanel owner;
	final ActionListener target;
	final String command;
	final JButton button;

	LeftDividerListener(final ToolbarPanel owner, final ActionListener target, final String command, final JButton button) {
		this.owner = owner;
		this.target = target;
		this.command = command;
		this.button = button;
	}

	@Override
	public void actionPerformed(final ActionEvent e) {
		owner.toggleModeButton();
		if (target != null) {
			target.actionPerformed(new ActionEvent(button, ActionEvent.ACTION_PERFORMED, command));
		}
	}
}
