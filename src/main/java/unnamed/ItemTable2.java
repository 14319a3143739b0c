package unnamed;

import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

/** A table of items whose cells are not edited in place; some columns (the items themselves) may be hidden. */
public class ItemTable2 extends JTable {

    private static final long serialVersionUID = 1L;

    private String[] columnNames = new String[0];

    public void setColumnNames(final String[] columnNames) {
        this.columnNames = columnNames;
    }

    /** An empty model with the columns named so far. */
    public DefaultTableModel createTableModel() {
        return new DefaultTableModel(columnNames, 0) {
            private static final long serialVersionUID = 1L;

            @Override
            public boolean isCellEditable(final int row, final int column) {
                return false;
            }
        };
    }

    /** Hides the columns at the given indices. */
    public void configureColumns(final int[] hiddenColumns) {
        for (final int index : hiddenColumns) {
            if (index < getColumnModel().getColumnCount()) {
                final TableColumn column = getColumnModel().getColumn(index);
                column.setMinWidth(0);
                column.setMaxWidth(0);
                column.setPreferredWidth(0);
            }
        }
    }
}
