package unnamed;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Closes the window whose button it listens to. */
class DismissListener implements ActionListener {
	final Window owner;

	DismissListener(final Window owner) {
		this.owner = owner;
	}

	@Override
	public void actionPerformed(final ActionEvent e) {
		owner.dispose();
	}
}
