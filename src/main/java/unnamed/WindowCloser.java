package unnamed;

import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/** On closing, a media folder dialog stops its player; any other window is disposed. */
class WindowCloser extends WindowAdapter {

	private final Runnable onClose;

	WindowCloser(Window owner) {
		this.onClose = owner::dispose;
	}

	WindowCloser(FolderViewDialog owner) {
		this.onClose = owner::stopMedia;
	}

	@Override
	public void windowClosing(WindowEvent e) {
		onClose.run();
	}
}
