package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/** Offers the actions of a file table (subscribe, update, ignore) on the row that is right-clicked. */
class RowMouseListener extends MouseAdapter {

	private static final ActionType[] ACTIONS = {ActionType.SUBSCRIBE, ActionType.UPDATE, ActionType.IGNORE};

	final FileTable owner;

	RowMouseListener(final FileTable owner) {
		this.owner = owner;
	}

	@Override
	public void mousePressed(final MouseEvent e) {
		showMenu(e);
	}

	@Override
	public void mouseReleased(final MouseEvent e) {
		showMenu(e);
	}

	private void showMenu(final MouseEvent e) {
		final int viewRow = owner.table.rowAtPoint(e.getPoint());
		if (!e.isPopupTrigger() || viewRow < 0) {
			return;
		}
		owner.table.setRowSelectionInterval(viewRow, viewRow);
		final CacheEntry item = owner.getItem(owner.table.convertRowIndexToModel(viewRow));
		final JPopupMenu menu = new JPopupMenu();
		for (final ActionType action : ACTIONS) {
			final JMenuItem entry = new JMenuItem(action.a());
			entry.setEnabled(FileTable.canHandle(item, action));
			entry.addActionListener(a -> owner.handleAction(item, action));
			menu.add(entry);
		}
		menu.show(e.getComponent(), e.getX(), e.getY());
	}
}
