package unnamed;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/** A tool bar button (of the site panel or the zoom control) shows a hand cursor while the mouse is over it. */
class FirstButtonMouseListener extends MouseAdapter {
	final Component owner;

	FirstButtonMouseListener(final Component owner) {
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
