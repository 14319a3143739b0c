package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Shows the warning while its check box is set. */
class ToggleListener3 implements ActionListener {
	final ExtendedDialog owner;

	ToggleListener3(final ExtendedDialog owner) {
		this.owner = owner;
	}

	@Override
	public void actionPerformed(final ActionEvent e) {
		owner.warningLabel.setVisible(((javax.swing.AbstractButton) e.getSource()).isSelected());
	}
}
