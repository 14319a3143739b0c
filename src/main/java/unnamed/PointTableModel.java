package unnamed;

import java.awt.Component;

/** The rows of a point dialog's table (see {@link RowTableModel2}). */
public class PointTableModel extends RowTableModel2 {

	private static final long serialVersionUID = 1L;

	public PointTableModel(final Component owner, final Object[][] rows, final Object[] columnNames) {
		super(owner, rows, columnNames);
	}
}
