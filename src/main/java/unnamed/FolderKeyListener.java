package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/** Scans the folder typed into the photo converter's folder field once Enter is pressed. */
class FolderKeyListener extends KeyAdapter {

	private final PhotoConverter converter;

	FolderKeyListener(final PhotoConverter converter) {
		this.converter = converter;
	}

	@Override
	public void keyReleased(final KeyEvent e) {
		if (e.getKeyCode() == KeyEvent.VK_ENTER) {
			converter.refreshState(1);
		}
	}
}
