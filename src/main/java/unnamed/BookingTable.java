package unnamed;

import javax.swing.table.TableModel;

/** The table of the booking window. */
class BookingTable extends ObjectTable {
	private static final long serialVersionUID = 1L;

	BookingTable(final BookingFrame owner, final TableModel model) {
		super(owner, model);
	}
}
