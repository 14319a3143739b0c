package unnamed;

import javax.swing.table.DefaultTableModel;

/** The rows of a panel's table, every cell open to edit; the panel is told of each change. */
public class EditableTableModel extends DefaultTableModel {
	private static final long serialVersionUID = 1L;

	private final java.awt.Component owner;

	public EditableTableModel(final java.awt.Component owner, final Object[][] rows, final Object[] columns) {
		super(rows, columns);
		this.owner = owner;
	}

	@Override
	public void setValueAt(final Object value, final int row, final int column) {
		super.setValueAt(value, row, column);
		owner.repaint();
	}
}
