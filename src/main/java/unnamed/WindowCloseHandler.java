package unnamed;

import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/** On closing, a recording dialog stops its recording, the converter asks to exit; other windows are disposed. */
class WindowCloseHandler extends WindowAdapter {

	private final Runnable onClose;

	WindowCloseHandler(Window owner) {
		this.onClose = owner::dispose;
	}

	/** Closing the converter asks first while a job runs, then ends the program. */
	WindowCloseHandler(ConverterWindow owner) {
		this.onClose = owner::confirmExit;
	}

	WindowCloseHandler(RecordingDialog owner) {
		this.onClose = owner::resetSession;
	}

	@Override
	public void windowClosing(WindowEvent e) {
		onClose.run();
	}
}
