package unnamed;

import javax.swing.table.DefaultTableModel;

/** The rows of a batch window's result table: a check box that takes the row, then the input and output paths. */
class ResultTableModel extends DefaultTableModel {

	private static final long serialVersionUID = 1L;

	/** @param owner the window that shows the table */
	ResultTableModel(final Object owner, final Object[][] rows, final String[] columnNames) {
		super(rows, columnNames);
	}

	@Override
	public Class<?> getColumnClass(final int column) {
		return column == 0 ? Boolean.class : Object.class;
	}

	@Override
	public boolean isCellEditable(final int row, final int column) {
		return column == 0;
	}
}
