package unnamed;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

/** Forgets the pending key of a time line when it loses the focus, and redraws it. */
class TimelineFocusListener implements FocusListener {
	final TimelinePanel owner;

	TimelineFocusListener(final TimelinePanel owner) {
		this.owner = owner;
	}

	@Override
	public void focusGained(final FocusEvent e) {
		owner.repaint();
	}

	@Override
	public void focusLost(final FocusEvent e) {
		owner.pendingKeyCode = -1;
		owner.repaint();
	}
}
