package unnamed;

import java.awt.Component;

import javax.swing.table.DefaultTableModel;

/**
 * The rows of a list window's table. Cells holding a Boolean are check boxes the user switches in place; the other
 * cells are changed by the window.
 */
public class RowTableModel2 extends DefaultTableModel {
    private static final long serialVersionUID = 1L;
    private final transient Component owner;

    public RowTableModel2(final Component owner, final Object[][] rows, final Object[] columnNames) {
        super(rows, columnNames);
        this.owner = owner;
    }

    public Component getOwner() {
        return owner;
    }

    @Override
    public Class<?> getColumnClass(final int column) {
        return getRowCount() > 0 && getValueAt(0, column) instanceof Boolean ? Boolean.class : Object.class;
    }

    @Override
    public boolean isCellEditable(final int row, final int column) {
        return getValueAt(row, column) instanceof Boolean;
    }
}
