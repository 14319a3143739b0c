package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Removes the selected row from the history table of the dialog. */
class RowRemoveListener implements ActionListener {
	final ExtendedDialog owner;

	RowRemoveListener(final ExtendedDialog owner) {
		this.owner = owner;
	}

	@Override
	public void actionPerformed(final ActionEvent e) {
		final int row = owner.table.getSelectedRow();
		if (row >= 0) {
			owner.tableModel.removeRow(row);
		}
	}
}
