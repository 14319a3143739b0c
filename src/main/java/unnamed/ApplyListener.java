package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Opens the selection dialog of the chosen action. */
class ApplyListener implements ActionListener {
	final ExtendedDialog owner;

	ApplyListener(final ExtendedDialog owner) {
		this.owner = owner;
	}

	@Override
	public void actionPerformed(final ActionEvent e) {
		owner.subDialog.setVisible(true);
	}
}
