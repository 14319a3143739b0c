package unnamed;

import java.awt.event.KeyEvent;

/** Keys of the viewer's selection view: Escape clears the selection. */
class ViewKeyListener implements KeyHandler {

	final SelectionView view;

	ViewKeyListener(SelectionView view) {
		this.view = view;
	}

	@Override
	public boolean handleKey(KeyEvent e) {
		if (e.getID() == KeyEvent.KEY_PRESSED && e.getKeyCode() == KeyEvent.VK_ESCAPE && view.isShowing()) {
			view.clearSelection();
			return true;
		}
		return false;
	}
}
