package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Shows all rows of the history of a filter panel's item again. */
class ShowAllListener implements ActionListener {
	final FilterPanel owner;

	ShowAllListener(final FilterPanel owner) {
		this.owner = owner;
	}

	@Override
	public void actionPerformed(final ActionEvent e) {
		owner.tableModel.setRowCount(0);
		owner.fillTable();
	}
}
