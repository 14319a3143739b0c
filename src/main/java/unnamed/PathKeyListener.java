package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/** Opens the file chooser of the import dialog again when Enter or the space bar is pressed in its path field. */
class PathKeyListener extends KeyAdapter {

	final FileImportDialog owner;

	PathKeyListener(final FileImportDialog owner) {
		this.owner = owner;
	}

	@Override
	public void keyPressed(final KeyEvent e) {
		if (e.getKeyCode() == KeyEvent.VK_ENTER || e.getKeyCode() == KeyEvent.VK_SPACE) {
			owner.resetAndShow(true, false);
		}
	}
}
