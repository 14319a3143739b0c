package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;

/** Shows a popup menu where the platform's popup gesture is made on a component. */
public class PopupListener extends MouseAdapter {
	private final JPopupMenu menu;

	public PopupListener(final JPopupMenu menu) {
		this.menu = menu;
	}

	@Override
	public void mousePressed(final MouseEvent e) {
		maybeShow(e);
	}

	@Override
	public void mouseReleased(final MouseEvent e) {
		maybeShow(e);
	}

	private void maybeShow(final MouseEvent e) {
		if (e.isPopupTrigger()) {
			menu.show(e.getComponent(), e.getX(), e.getY());
		}
	}
}
