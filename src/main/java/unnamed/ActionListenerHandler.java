package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;

/** A tool bar button passes its clicks on to a listener, under the command given. */
class ActionListenerHandler implements ActionListener {
	final ToolbarPanel owner;
	final ActionListener target;
	final String command;
	final AbstractButton button;

	ActionListenerHandler(final ToolbarPanel owner, final ActionListener target, final String command,
			final AbstractButton button) {
		this.owner = owner;
		this.target = target;
		this.command = command;
		this.button = button;
	}

	@Override
	public void actionPerformed(final ActionEvent e) {
		if (target != null) {
			target.actionPerformed(new ActionEvent(button, ActionEvent.ACTION_PERFORMED, command, e.getModifiers()));
		}
	}
}
