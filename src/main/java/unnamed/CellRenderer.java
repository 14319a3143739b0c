package unnamed;

import java.awt.Component;
import java.awt.Font;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/** Shows data nodes by their label, active ones in bold. */
public class CellRenderer extends DefaultTableCellRenderer {
    private static final long serialVersionUID = 1L;
    private final JTable table;

    public CellRenderer(final JTable table) {
        this.table = table;
    }

    public JTable getTable() {
        return table;
    }

    @Override
    public Component getTableCellRendererComponent(final JTable t, final Object value, final boolean isSelected, final boolean hasFocus,
            final int row, final int column) {
        super.getTableCellRendererComponent(t, value, isSelected, hasFocus, row, column);
        if (value instanceof DataNode) {
            final DataNode d = (DataNode) value;
            setText(d.getLabel());
            setFont(getFont().deriveFont(d.isActive() ? Font.BOLD : Font.PLAIN));
        }
        return this;
    }
}
