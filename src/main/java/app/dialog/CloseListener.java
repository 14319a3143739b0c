package app.dialog;

import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/** Disposes of a dialog when the user closes its window. */
class CloseListener extends WindowAdapter {

	private final Window owner;

	CloseListener(final Window owner) {
		this.owner = owner;
	}

	@Override
	public void windowClosing(final WindowEvent e) {
		owner.dispose();
	}
}
