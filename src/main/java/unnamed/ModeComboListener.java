package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Allows the action once a mode is chosen. */
class ModeComboListener implements ActionListener {
	final ExtendedDialog owner;

	ModeComboListener(final ExtendedDialog owner) {
		this.owner = owner;
	}

	@Override
	public void actionPerformed(final ActionEvent e) {
		owner.actionButton.setEnabled(owner.modeCombo.isEnabled() && owner.modeCombo.getSelectedIndex() >= 0);
	}
}
