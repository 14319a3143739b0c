package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/** While the mouse is over the zoom control's pan button the view shows the hand; leaving it brings back the default tool. */
class PanHoverListener extends MouseAdapter {
	final ZoomControlPanel owner;

	PanHoverListener(final ZoomControlPanel owner) {
		this.owner = owner;
	}

	@Override
	public void mouseEntered(final MouseEvent e) {
		owner.setHandCursor();
	}

	@Override
	public void mouseExited(final MouseEvent e) {
		owner.setDefaultTool();
	}
}
