package unnamed;

import java.util.Collection;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

import javax.swing.JTable;
import javax.swing.table.TableColumn;

/** A table of file rows ({@link FileEntry}) shown in the columns of {@link Column}. */
public class ResultTable2 {

    private final FileTableModel model = new FileTableModel(this);
    private final JTable table = new JTable(model);
    private final Set<Integer> shown = new HashSet<>();

    public JTable getTable() {
        return table;
    }

    /** Hides the column of the model index (it keeps its place, with no width). */
    public void hideColumn(final int column) {
        final TableColumn c = table.getColumnModel().getColumn(column);
        c.setMinWidth(0);
        c.setMaxWidth(0);
        c.setPreferredWidth(0);
    }

    /** Shows the column of the header; once a column is added this way, only the columns added are shown. */
    public void addColumn(final String label) {
        for (int i = 0; i < model.getColumnCount(); i++) {
            if (model.getColumnName(i).equals(label)) {
                shown.add(i);
            }
        }
        for (int i = 0; i < model.getColumnCount(); i++) {
            if (!shown.contains(i)) {
                hideColumn(i);
            }
        }
    }

    public int[] getSelectedRows() {
        return table.getSelectedRows();
    }

    public int size() {
        return model.getRowCount();
    }

    public int getItemCount() {
        return size();
    }

    /** The row at the index; null past the end. */
    public FileEntry getEntry(final int row) {
        return row >= 0 && row < size() ? model.getRow(row) : null;
    }

    public FileEntry getItem(final int row) {
        return getEntry(row);
    }

    public FileEntry getRow(final int row) {
        return getEntry(row);
    }

    public int addRow(final FileEntry entry) {
        return model.addRow(entry);
    }

    public void addEntry(final FileEntry entry) {
        addRow(entry);
    }

    public void addItem(final FileEntry entry) {
        addRow(entry);
    }

    public void removeRow(final int row) {
        model.getRows().remove(row);
        model.fireTableRowsDeleted(row, row);
    }

    public void clear() {
        model.getRows().clear();
        model.fireTableDataChanged();
    }

    /** Shows the rows' values again, keeping the selection. */
    public void refresh() {
        if (size() > 0) {
            model.fireTableRowsUpdated(0, size() - 1);
        }
    }

    /** Another row whose value in the column equals the value; null when there is none. */
    public FileEntry findDuplicate(final String value, final int column, final FileEntry entry) {
        for (int i = 0; i < size(); i++) {
            final FileEntry other = model.getRow(i);
            if (other != entry && Objects.equals(value, String.valueOf(model.getValueAt(i, column)))) {
                return other;
            }
        }
        return null;
    }

    /** The number of rows whose file is of one of the kinds. */
    public int countMatching(final Collection<FileEntry.Kind> kinds) {
        int n = 0;
        for (final FileEntry e : model.getRows()) {
            if (kinds.contains(e.getKind())) {
                n++;
            }
        }
        return n;
    }
}
