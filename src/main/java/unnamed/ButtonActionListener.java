package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

/** The action button of the split pane tool bar: switches the view to creating items of the current class. */
class ButtonActionListener implements ActionListener {
	final SplitPaneToolBar owner;
	final Object source;
	final String command;
	final JButton button;

	ButtonActionListener(final SplitPaneToolBar owner, final Object source, final String command, final JButton button) {
		this.owner = owner;
		this.source = source;
		this.command = command;
		this.button = button;
	}

	@Override
	public void actionPerformed(final ActionEvent e) {
		owner.getModel().dispatch(ActionType.SET_ITEM_CREATE_MODE_CLASS, command);
	}
}
