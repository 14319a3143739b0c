package unnamed;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/** Draws the name of a tracked file, with its full path as tool tip. */
public class FileNameRenderer extends DefaultTableCellRenderer {

	private static final long serialVersionUID = 1L;

	@Override
	public Component getTableCellRendererComponent(final JTable table, final Object value, final boolean isSelected,
			final boolean hasFocus, final int row, final int column) {
		super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		final Object path = table.getModel().getValueAt(table.convertRowIndexToModel(row), ImportColumn.projectIdColumn.index());
		setToolTipText(path == null ? null : path.toString());
		return this;
	}
}
