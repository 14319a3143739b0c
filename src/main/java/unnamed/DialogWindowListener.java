package unnamed;

import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/** Closes a window the way its owner closes it: a path dialog keeps its settings, the space check asks before it ends a run, any other is disposed. */
class DialogWindowListener extends WindowAdapter {

	private final Runnable onClose;

	DialogWindowListener(Window owner) {
		this.onClose = owner::dispose;
	}

	DialogWindowListener(PathSelectionDialog owner) {
		this.onClose = owner::exportConfig;
	}

	DialogWindowListener(SpaceCheckFrame owner) {
		this.onClose = owner::confirmExit;
	}

	@Override
	public void windowClosing(WindowEvent e) {
		onClose.run();
	}
}
