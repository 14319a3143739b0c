package unnamed;

import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/** On closing, a recording dialog stops its recording; any other window is disposed. */
class WindowCloseHandler extends WindowAdapter {

	private final Runnable onClose;

	WindowCloseHandler(Window owner) {
		this.onClose = owner::dispose;
	}

	WindowCloseHandler(RecordingDialog owner) {
		this.onClose = owner::resetSession;
	}

	@Override
	public void windowClosing(WindowEvent e) {
		onClose.run();
	}
}
