package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.AbstractButton;
import javax.swing.JPanel;

/**
 * Shows the panel of date picker buttons in the form row of the repeat box while the repeat box is cleared, and hides it while
 * it is set.
 */
class IntervalListener implements ActionListener {
	final BookingPanel owner;
	private final JPanel datePanel;
	private final int row;

	IntervalListener(final BookingPanel owner, final JPanel datePanel, final AtomicInteger row) {
		this.owner = owner;
		this.datePanel = datePanel;
		this.row = row.get();
	}

	@Override
	public void actionPerformed(final ActionEvent e) {
		final boolean repeat = ((AbstractButton) e.getSource()).isSelected();
		if (repeat) {
			owner.rightPanel.remove(datePanel);
		} else {
			owner.rightPanel.add(datePanel, "cell 2 " + row);
		}
		owner.rightPanel.revalidate();
		owner.rightPanel.repaint();
	}
}
