package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JSplitPane;

/** The right arrow of the split pane's divider: the first side comes back and the left arrow is offered again. */
class RightDividerActionListener implements ActionListener {
	final SplitPaneToolBar owner;
	final Object source;
	final String command;
	final JButton button;

	RightDividerActionListener(final SplitPaneToolBar owner, final Object source, final String command,
			final JButton button) {
		this.owner = owner;
		this.source = source;
		this.command = command;
		this.button = button;
	}

	@Override
	public void actionPerformed(final ActionEvent e) {
		final JSplitPane pane = owner.getSplitPane();
		if (pane != null) {
			pane.resetToPreferredSizes();
		}
		LeftDividerActionListener.swap(button, 0);
	}
}
