package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

/** Passes the mouse events of a table to its owner; in a path dialog a double click confirms the choice. */
class TableMouseListener extends MouseAdapter {

	private final MouseListener owner;
	private final Runnable onDoubleClick;

	TableMouseListener(MouseListener owner) {
		this.owner = owner;
		this.onDoubleClick = null;
	}

	TableMouseListener(PathSelectionDialog owner) {
		this.owner = null;
		this.onDoubleClick = owner::confirm;
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		if (owner != null) {
			owner.mouseClicked(e);
		} else if (e.getClickCount() == 2) {
			onDoubleClick.run();
		}
	}

	@Override
	public void mousePressed(MouseEvent e) {
		if (owner != null) {
			owner.mousePressed(e);
		}
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		if (owner != null) {
			owner.mouseReleased(e);
		}
	}
}
