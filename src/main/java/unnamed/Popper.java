package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;

/** Opens a popup menu where the mouse asks for one (the right button on most systems). */
class Popper extends MouseAdapter {
	private final JPopupMenu menu;

	Popper(final JPopupMenu menu) {
		this.menu = menu;
	}

	@Override
	public void mousePressed(final MouseEvent e) {
		show(e);
	}

	@Override
	public void mouseReleased(final MouseEvent e) {
		show(e);
	}

	private void show(final MouseEvent e) {
		if (e.isPopupTrigger()) {
			menu.show(e.getComponent(), e.getX(), e.getY());
		}
	}
}
