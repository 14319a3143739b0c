package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/** Stops the player of a media list when its window closes. */
class WindowCloseHandler2 extends WindowAdapter {

	final MediaListDialog owner;

	WindowCloseHandler2(MediaListDialog owner) {
		this.owner = owner;
	}

	@Override
	public void windowClosing(WindowEvent e) {
		owner.stopPlayer();
	}
}
