package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/** Closing the viewer hides it and stops its view. */
class ViewerWindowListener extends WindowAdapter {

	final ViewerFrame owner;

	ViewerWindowListener(ViewerFrame owner) {
		this.owner = owner;
	}

	@Override
	public void windowClosing(WindowEvent e) {
		owner.setViewVisible(false);
	}
}
