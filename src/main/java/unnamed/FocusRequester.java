package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/** Gives the focus of a frame that becomes active to its OK button, so that Enter confirms it. */
class FocusRequester extends WindowAdapter {

	private final BaseFrame frame;

	FocusRequester(final BaseFrame frame) {
		this.frame = frame;
	}

	@Override
	public void windowGainedFocus(final WindowEvent e) {
		if (frame.okButton != null) {
			frame.okButton.requestFocusInWindow();
		}
	}
}
