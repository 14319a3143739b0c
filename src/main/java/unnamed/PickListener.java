package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;

/** Enables the form of the item panel while the pick box is set. */
class PickListener implements ActionListener {
	final ItemPropertiesPanel owner;

	PickListener(final ItemPropertiesPanel owner) {
		this.owner = owner;
	}

	@Override
	public void actionPerformed(final ActionEvent e) {
		owner.formPanel.setEnabled(((AbstractButton) e.getSource()).isSelected());
	}
}
