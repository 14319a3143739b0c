package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.JPanel;

/** Shows the panel of date picker buttons while the repeat box is cleared, and hides it while it is set. */
class ShowPickerListener implements ActionListener {
	final BaseDialog owner;
	private final JPanel datePanel;

	ShowPickerListener(final BaseDialog owner, final JPanel datePanel) {
		this.owner = owner;
		this.datePanel = datePanel;
	}

	@Override
	public void actionPerformed(final ActionEvent e) {
		final boolean repeat = ((AbstractButton) e.getSource()).isSelected();
		if (repeat) {
			owner.rightPanel.remove(datePanel);
		} else {
			owner.rightPanel.add(datePanel, "wrap");
		}
		owner.rightPanel.revalidate();
		owner.rightPanel.repaint();
	}
}
