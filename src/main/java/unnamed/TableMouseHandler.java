package unnamed;

import java.awt.event.MouseListener;

/** Passes the mouse events of a window's table to the window (see {@link TableMouseListener}). */
class TableMouseHandler extends TableMouseListener {

	TableMouseHandler(final MouseListener owner) {
		super(owner);
	}
}
