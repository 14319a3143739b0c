package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Closes the dialog. */
class CloseListener2 implements ActionListener {
	final ExtendedDialog owner;

	CloseListener2(final ExtendedDialog owner) {
		this.owner = owner;
	}

	@Override
	public void actionPerformed(final ActionEvent e) {
		owner.setVisible(false);
	}
}
