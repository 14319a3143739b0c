package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Chooses the first mode: the member choices are hidden. */
class FirstRadioListener implements ActionListener {
	final ExtendedDialog owner;

	FirstRadioListener(final ExtendedDialog owner) {
		this.owner = owner;
	}

	@Override
	public void actionPerformed(final ActionEvent e) {
		owner.modeCombo.setEnabled(false);
		owner.actionButton.setEnabled(false);
		owner.memberCombo.setVisible(false);
		owner.targetMemberCombo.setVisible(false);
		owner.removeButton.setVisible(false);
		owner.hintLabel.setVisible(false);
		if (owner.detailButton != null) {
			owner.detailButton.setVisible(false);
		}
	}
}
