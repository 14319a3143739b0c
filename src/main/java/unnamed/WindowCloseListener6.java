package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/** Stops the player of a media browser when its window closes. */
class WindowCloseListener6 extends WindowAdapter {

	final MediaBrowserDialog owner;

	WindowCloseListener6(MediaBrowserDialog owner) {
		this.owner = owner;
	}

	@Override
	public void windowClosing(WindowEvent e) {
		owner.stopPlayer();
	}
}
