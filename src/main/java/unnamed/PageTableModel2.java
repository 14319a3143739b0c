package unnamed;

/** The rows of the page window's table: one row of the page a row. */
class PageTableModel2 extends RowTableModel2 {
	private static final long serialVersionUID = 1L;

	PageTableModel2(final PageDialog owner, final Object[][] rows, final Object[] columnNames) {
		super(owner, rows, columnNames);
	}
}
