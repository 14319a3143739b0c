package unnamed;

/** The rows of the link window's table: one linked page a row. */
class PageTableModel extends RowTableModel2 {
	private static final long serialVersionUID = 1L;

	PageTableModel(final LinkChooserFrame owner, final Object[][] rows, final Object[] columnNames) {
		super(owner, rows, columnNames);
	}
}
