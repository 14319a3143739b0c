package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Keeps the name typed for the account and closes the dialog. */
class SaveListener implements ActionListener {
	final ExtendedDialog owner;

	SaveListener(final ExtendedDialog owner) {
		this.owner = owner;
	}

	@Override
	public void actionPerformed(final ActionEvent e) {
		if (owner.account != null && owner.nameField != null) {
			owner.account.setName(owner.nameField.getText());
		}
		owner.setVisible(false);
	}
}
