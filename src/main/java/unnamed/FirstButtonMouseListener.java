package unnamed;

import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/** A button of the site panel's tool bar shows a hand cursor while the mouse is over it. */
class FirstButtonMouseListener extends MouseAdapter {
	final SitePanel owner;

	FirstButtonMouseListener(final SitePanel owner) {
		this.owner = owner;
	}

	@Override
	public void mouseEntered(final MouseEvent e) {
		e.getComponent().setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
	}

	@Override
	public void mouseExited(final MouseEvent e) {
		e.getComponent().setCursor(Cursor.getDefaultCursor());
	}
}
