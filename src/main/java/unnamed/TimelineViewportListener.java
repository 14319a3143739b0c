package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/** Keeps the visible part of a scrolled time line, so that its header and sidebar stay in view. */
class TimelineViewportListener implements ChangeListener {
	final TimelinePanel owner;

	TimelineViewportListener(final TimelinePanel owner) {
		this.owner = owner;
	}

	@Override
	public void stateChanged(final ChangeEvent e) {
		if (owner.scrollPane != null) {
			owner.viewportBounds = owner.scrollPane.getViewport().getViewRect();
		}
		owner.repaint();
	}
}
