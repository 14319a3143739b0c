package unnamed;

import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/** The zoom control's fit button shows a hand cursor while the mouse is over it. */
class FitHoverListener extends MouseAdapter {
	final ZoomControlPanel owner;

	FitHoverListener(final ZoomControlPanel owner) {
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
