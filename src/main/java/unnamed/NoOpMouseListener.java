/*
 * Ignores every mouse event from a RecordTableFrame; mousePressed reads
 * RecordTableFrame.getStrings() and builds a Point3 from the event, but uses neither.
 */
package unnamed;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import geometry.Point3;

/**
 * A mouse listener doing nothing.
 * 
 */
class NoOpMouseListener implements MouseListener {
	final RecordTableFrame owner;

	NoOpMouseListener(RecordTableFrame owner) {
		this.owner = owner;
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		// do nothing
	}

	@Override
	public void mousePressed(MouseEvent e) {
		String[] blobs = RecordTableFrame.getStrings();
		Point3 location = new Point3(e.getX(), e.getY());
		// Each button case, including the default, just breaks, so no press changes any state.
		switch (e.getButton()) {
		case MouseEvent.BUTTON1:
			break;
		case MouseEvent.BUTTON3:
			break;
		default:
			break;
		}
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		// do nothing
	}

	@Override
	public void mouseEntered(MouseEvent e) {
		// do nothing
	}

	@Override
	public void mouseExited(MouseEvent e) {
		// do nothing
	}

}
