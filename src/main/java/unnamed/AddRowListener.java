package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Adds an empty row to the history table of the dialog. */
class AddRowListener implements ActionListener {
	final ExtendedDialog owner;

	AddRowListener(final ExtendedDialog owner) {
		this.owner = owner;
	}

	@Override
	public void actionPerformed(final ActionEvent e) {
		owner.tableModel.addRow(new Object[owner.tableModel.getColumnCount()]);
	}
}
