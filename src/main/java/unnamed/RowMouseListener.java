package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/** Offers the actions of a file table (subscribe, update, ignore) on the row that is right-clicked. */
class RowMouseListener extends MouseAdapter {

	private static final ActionType[] ACTIONS = {ActionType.SUBSCRIBE, ActionType.UPDATE, ActionType.IGNORE};

	final FileTable owner;
	private final EntryTable entries;

	RowMouseListener(final FileTable owner) {
		this.owner = owner;
		this.entries = null;
	}

	/** Offers the user actions of an entry table. */
	RowMouseListener(final EntryTable entries) {
		this.owner = null;
		this.entries = entries;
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
		if (entries != null) {
			showEntryMenu(e);
			return;
		}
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

	private void showEntryMenu(final MouseEvent e) {
		final int viewRow = entries.table.rowAtPoint(e.getPoint());
		if (!e.isPopupTrigger() || viewRow < 0) {
			return;
		}
		entries.table.setRowSelectionInterval(viewRow, viewRow);
		final FileEntry item = entries.getEntry(entries.table.convertRowIndexToModel(viewRow));
		final JPopupMenu menu = new JPopupMenu();
		for (final UserAction action : UserAction.values()) {
			final JMenuItem entry = new JMenuItem(action.label());
			entry.setEnabled(EntryTable.isActionAllowed(item, action));
			entry.addActionListener(a -> entries.applyAction(item, action));
			menu.add(entry);
		}
		menu.show(e.getComponent(), e.getX(), e.getY());
	}
}
