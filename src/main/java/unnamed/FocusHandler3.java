package unnamed;

import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

/** Passes the focus changes of a dialog frame's window on to the frame as frame events. */
class FocusHandler3 implements WindowFocusListener {
	final DialogFrame owner;

	FocusHandler3(final DialogFrame owner) {
		this.owner = owner;
	}

	@Override
	public void windowGainedFocus(final WindowEvent e) {
		owner.windowGainedFocus(new FrameEvent(owner));
	}

	@Override
	public void windowLostFocus(final WindowEvent e) {
		owner.windowLostFocus(new FrameEvent(owner));
	}
}
