package unnamed;

import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/** The zoom control's zoom-out button shows a hand cursor while the mouse is over it. */
class ZoomOutHoverListener extends MouseAdapter {
	final ZoomControlPanel owner;

	ZoomOutHoverListener(final ZoomControlPanel owner) {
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
