package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Chooses the second mode: the member choices are shown. */
class SecondRadioListener implements ActionListener {
	final ExtendedDialog owner;

	SecondRadioListener(final ExtendedDialog owner) {
		this.owner = owner;
	}

	@Override
	public void actionPerformed(final ActionEvent e) {
		owner.modeCombo.setEnabled(true);
		owner.actionButton.setEnabled(owner.modeCombo.getSelectedIndex() >= 0);
		owner.memberCombo.setVisible(true);
		owner.targetMemberCombo.setVisible(true);
		owner.removeButton.setVisible(true);
		owner.hintLabel.setVisible(true);
		if (owner.detailButton != null) {
			owner.detailButton.setVisible(true);
		}
	}
}
