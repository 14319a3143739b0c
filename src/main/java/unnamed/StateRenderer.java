package unnamed;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/** Draws the state of a tracked file, in a color that tells whether it needs attention. */
public class StateRenderer extends DefaultTableCellRenderer {

	private static final long serialVersionUID = 1L;

	@Override
	public Component getTableCellRendererComponent(final JTable table, final Object value, final boolean isSelected,
			final boolean hasFocus, final int row, final int column) {
		super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		if (!isSelected && value instanceof EntryChange c) {
			setForeground(switch (c) {
				case NEW, OUTDATED -> new Color(0, 102, 204);
				case DELETED, ERROR -> Color.RED;
				default -> table.getForeground();
			});
		}
		return this;
	}
}
