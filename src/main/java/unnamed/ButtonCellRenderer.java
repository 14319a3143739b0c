package unnamed;

import java.awt.Component;

import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/** Shows the button that an item table keeps for a column in each of its cells. */
class ButtonCellRenderer extends DefaultTableCellRenderer {

    private static final long serialVersionUID = 1L;

    private final ItemTablePanel panel;

    ButtonCellRenderer(final ItemTablePanel panel) {
        this.panel = panel;
    }

    @Override
    public Component getTableCellRendererComponent(final JTable table, final Object value, final boolean isSelected,
            final boolean hasFocus, final int row, final int column) {
        if (panel.buttonsByColumn.get(table.convertColumnIndexToModel(column)) instanceof JButton button) {
            return button;
        }
        return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
    }
}
