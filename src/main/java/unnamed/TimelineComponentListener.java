package unnamed;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/** Redraws a time line when it is resized or shown. */
class TimelineComponentListener extends ComponentAdapter {
	final TimelinePanel owner;

	TimelineComponentListener(final TimelinePanel owner) {
		this.owner = owner;
	}

	@Override
	public void componentResized(final ComponentEvent e) {
		owner.repaint();
	}

	@Override
	public void componentShown(final ComponentEvent e) {
		owner.repaint();
	}
}
