package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Shows the panel of extended actions while its check box is set. */
class ExtraCheckListener implements ActionListener {
	final ExtendedDialog owner;

	ExtraCheckListener(final ExtendedDialog owner) {
		this.owner = owner;
	}

	@Override
	public void actionPerformed(final ActionEvent e) {
		if (((javax.swing.AbstractButton) e.getSource()).isSelected()) {
			owner.rightPanel.add(owner.actionPanel, "wrap");
		} else {
			owner.rightPanel.remove(owner.actionPanel);
		}
		owner.rightPanel.revalidate();
		owner.rightPanel.repaint();
	}
}
