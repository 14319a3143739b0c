package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;

/** The auto box of a filter panel: while it is off, the panel shows its submit buttons. */
class AutoCheckListener implements ActionListener {
	final FilterPanel owner;
	private final JPanel submitPanel;

	AutoCheckListener(final FilterPanel owner, final JPanel submitPanel) {
		this.owner = owner;
		this.submitPanel = submitPanel;
	}

	@Override
	public void actionPerformed(final ActionEvent e) {
		if (owner.autoBox.isSelected()) {
			owner.topPanel.remove(submitPanel);
		} else {
			owner.topPanel.add(submitPanel, "wrap");
		}
		owner.topPanel.revalidate();
		owner.topPanel.repaint();
	}
}
