package unnamed;

import java.awt.Component;

/** The rows of an entry list's table (routes, entries, matrix rows, camera points). */
public class EntryTableModel extends RowTableModel2 {
	private static final long serialVersionUID = 1L;

	public EntryTableModel(final Component owner, final Object[][] rows, final Object[] columnNames) {
		super(owner, rows, columnNames);
	}
}
