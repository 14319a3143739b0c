package unnamed;

import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/** On closing, a recorder dialog stops its recording; any other window is disposed. */
class WindowCloseListener3 extends WindowAdapter {

	private final Runnable onClose;

	WindowCloseListener3(Window owner) {
		this.onClose = owner::dispose;
	}

	WindowCloseListener3(RecorderDialog owner) {
		this.onClose = owner::reset;
	}

	@Override
	public void windowClosing(WindowEvent e) {
		onClose.run();
	}
}
