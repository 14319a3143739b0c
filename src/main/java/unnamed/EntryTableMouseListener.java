package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTable;

/** A double click on a row of the matrix dialog's table applies the entry to the manipulator. */
class EntryTableMouseListener extends MouseAdapter {
	final MatrixDialog owner;
	private final JTable table;

	EntryTableMouseListener(final MatrixDialog owner, final JTable table) {
		this.owner = owner;
		this.table = table;
	}

	@Override
	public void mouseClicked(final MouseEvent e) {
		if (e.getClickCount() == 2 && table.rowAtPoint(e.getPoint()) >= 0) {
			owner.applyToManipulator();
		}
	}
}
