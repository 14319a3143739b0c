package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Closes the dialog without keeping the edits. */
class CancelListener implements ActionListener {
	final ExtendedDialog owner;

	CancelListener(final ExtendedDialog owner) {
		this.owner = owner;
	}

	@Override
	public void actionPerformed(final ActionEvent e) {
		owner.setVisible(false);
	}
}
