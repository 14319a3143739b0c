package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/** Cancels a file dialog when its window is closed. */
class CloseHandler extends WindowAdapter {
	private final FileSelectDialog dialog;

	CloseHandler(final FileSelectDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void windowClosing(final WindowEvent e) {
		dialog.cancel();
	}
}
