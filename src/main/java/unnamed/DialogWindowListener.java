package unnamed;

import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/** Closes a dialog the way its owner closes it: a path dialog keeps its settings, any other dialog is disposed. */
class DialogWindowListener extends WindowAdapter {

	private final Runnable onClose;

	DialogWindowListener(Window owner) {
		this.onClose = owner::dispose;
	}

	DialogWindowListener(PathSelectionDialog owner) {
		this.onClose = owner::exportConfig;
	}

	@Override
	public void windowClosing(WindowEvent e) {
		onClose.run();
	}
}
