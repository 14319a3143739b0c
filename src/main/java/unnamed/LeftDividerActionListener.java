package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JSplitPane;

/** The left arrow of the split pane's divider: the first side is folded away and the right arrow offered instead. */
class LeftDividerActionListener implements ActionListener {
	final SplitPaneToolBar owner;
	final Object source;
	final String command;
	final JButton button;

	LeftDividerActionListener(final SplitPaneToolBar owner, final Object source, final String command,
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
			pane.setDividerLocation(pane.getMinimumDividerLocation());
		}
		swap(button, 1);
	}

	/** Hides the arrow clicked and shows the other one of the divider (at that index). */
	static void swap(final JButton clicked, final int other) {
		clicked.setVisible(false);
		if (clicked.getParent() != null && clicked.getParent().getComponentCount() > other) {
			clicked.getParent().getComponent(other).setVisible(true);
		}
	}
}
