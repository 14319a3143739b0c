package app.dialog;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/** Closing the transform dialog by its close box puts back the saved transform, as Esc and Cancel do. */
class CloseListener extends WindowAdapter {

	private final TransformDialog owner;

	CloseListener(final TransformDialog owner) {
		this.owner = owner;
	}

	@Override
	public void windowClosing(final WindowEvent e) {
		owner.saveAndClose();
	}
}
