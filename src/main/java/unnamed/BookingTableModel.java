package unnamed;

/** The rows of the booking window's table: one booking a row. */
class BookingTableModel extends RowTableModel2 {
	private static final long serialVersionUID = 1L;

	BookingTableModel(final BookingFrame owner, final Object[][] rows, final Object[] columnNames) {
		super(owner, rows, columnNames);
	}
}
