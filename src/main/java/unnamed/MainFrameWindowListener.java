package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/** Closing the index builder's window asks whether to stop a running job first. */
class MainFrameWindowListener extends WindowAdapter {

	private final MainFrame2 frame;

	MainFrameWindowListener(final MainFrame2 frame) {
		this.frame = frame;
	}

	@Override
	public void windowClosing(final WindowEvent e) {
		frame.requestExit();
	}
}
