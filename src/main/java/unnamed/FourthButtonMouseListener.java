package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/** While the mouse is over the site panel's pan button the site shows the hand; leaving it resets the site's view. */
class FourthButtonMouseListener extends MouseAdapter {
	final SitePanel owner;

	FourthButtonMouseListener(final SitePanel owner) {
		this.owner = owner;
	}

	@Override
	public void mouseEntered(final MouseEvent e) {
		owner.setHandCursor();
	}

	@Override
	public void mouseExited(final MouseEvent e) {
		owner.resetView();
	}
}
