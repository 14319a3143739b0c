package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/** A click on a booking of the table shows its description in the entry field. */
class RowClickListener extends MouseAdapter {
	final BookingFrame owner;

	RowClickListener(final BookingFrame owner) {
		this.owner = owner;
	}

	@Override
	public void mouseClicked(final MouseEvent e) {
		final int row = owner.table.rowAtPoint(e.getPoint());
		if (row >= 0) {
			final Object description = owner.table.getValueAt(row, 1);
			owner.descriptionField.setText(description == null ? "" : description.toString());
		}
	}
}
