package unnamed;

import java.awt.Component;

import javax.swing.table.DefaultTableModel;

/** The rows of a list window's table; they are changed by the window, not edited in the cells. */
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
    public boolean isCellEditable(final int row, final int column) {
        return false;
    }
}
