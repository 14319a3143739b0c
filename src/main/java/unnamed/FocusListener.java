package unnamed;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

/** When a dialog gets the focus back, the field that had it last gets it again. */
class FocusListener implements WindowFocusListener {

	final Window owner;

	FocusListener(Window owner) {
		this.owner = owner;
	}

	@Override
	public void windowGainedFocus(WindowEvent e) {
		Component last = owner.getMostRecentFocusOwner();
		if (last != null) {
			last.requestFocusInWindow();
		}
	}

	@Override
	public void windowLostFocus(WindowEvent e) {
	}
}
