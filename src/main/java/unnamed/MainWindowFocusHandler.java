package unnamed;

import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

/** When the main window gets the focus back, it shows the selection that may have changed meanwhile. */
class MainWindowFocusHandler implements WindowFocusListener {

	final MainWindow3 owner;

	MainWindowFocusHandler(MainWindow3 owner) {
		this.owner = owner;
	}

	@Override
	public void windowGainedFocus(WindowEvent e) {
		owner.refreshSelection();
	}

	@Override
	public void windowLostFocus(WindowEvent e) {
	}
}
