package unnamed;

import javax.swing.table.TableColumn;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreePath;

import org.jdesktop.swingx.JXTreeTable;
import org.jdesktop.swingx.treetable.TreeTableModel;

/** A tree table of pages or projects, with the settings of its columns. */
@SuppressWarnings("serial")
public class TreeTable2 extends JXTreeTable implements FilterListener2 {

    /** The columns the search filter looks at: the name column. */
    public static final String[] FILTER_MODE = { "name" };

    private final Object owner;

    /** A table for the owner (the view it belongs to), its columns shown as the spec says. */
    public TreeTable2(final Object owner, final TreeTableModel model, final ColumnSpec spec, final int rowHeight) {
        super(model);
        this.owner = owner;
        setRowHeight(rowHeight);
        setRootVisible(false);
        applySpec(spec);
    }

    public TreeTable2(final TreeTableModel model, final TreeCellRenderer renderer, final int rowHeight) {
        super(model);
        this.owner = null;
        setTreeCellRenderer(renderer);
        setRowHeight(rowHeight);
        setRootVisible(false);
    }

    public Object getOwner() {
        return owner;
    }

    /** Gives the columns the spec names its preferred width. */
    public void applySpec(final ColumnSpec spec) {
        if (spec == null) {
            return;
        }
        for (int i = 0; i < getColumnCount(); i++) {
            final TableColumn column = getColumnModel().getColumn(i);
            if (spec.appliesTo(String.valueOf(column.getHeaderValue()))) {
                column.setPreferredWidth(spec.getWidth());
            }
        }
    }

    /** Selects the node at the end of the path and shows it. */
    public void selectNodePath(final NodePath nodePath) {
        if (nodePath == null) {
            return;
        }
        final TreePath path = nodePath.getPath();
        expandPath(path.getParentPath());
        final int row = getRowForPath(path);
        if (row >= 0) {
            getSelectionModel().setSelectionInterval(row, row);
            scrollPathToVisible(path);
        }
    }

    /** The selected project, or null. */
    public ProjectEntry2 getSelectedItem() {
        return getSelectedObject() instanceof ProjectEntry2 entry ? entry : null;
    }

    /** Takes the row height (a number) or the column widths (a map of column name to width) of the settings. */
    public void applySettings(final Object settings) {
        if (settings instanceof Number height) {
            setRowHeight(height.intValue());
        } else if (settings instanceof java.util.Map<?, ?> widths) {
            for (int i = 0; i < getColumnCount(); i++) {
                final TableColumn column = getColumnModel().getColumn(i);
                if (widths.get(column.getHeaderValue()) instanceof Number w) {
                    column.setPreferredWidth(w.intValue());
                }
            }
        }
    }

    /** The object of the selected row, or null. */
    public Object getSelectedObject() {
        final int row = getSelectedRow();
        if (row < 0) {
            return null;
        }
        final Object last = getPathForRow(row).getLastPathComponent();
        return last instanceof org.jdesktop.swingx.treetable.TreeTableNode n ? n.getUserObject() : last;
    }

    /** Selects the first row that shows one of the texts of the filter (in any case). */
    @Override
    public void filterChanged(final FilterEvent event) {
        final java.util.List<String> texts = new java.util.ArrayList<>();
        if (event != null && event.getValue() != null) {
            for (final Object v : event.getValue().toStringMap().values()) {
                if (v != null && !v.toString().isBlank()) {
                    texts.add(v.toString().toLowerCase(java.util.Locale.ROOT));
                }
            }
        }
        for (int row = 0; row < getRowCount(); row++) {
            for (int col = 0; col < getColumnCount(); col++) {
                final Object v = getValueAt(row, col);
                final String cell = v == null ? "" : v.toString().toLowerCase(java.util.Locale.ROOT);
                if (texts.stream().anyMatch(cell::contains)) {
                    getSelectionModel().setSelectionInterval(row, row);
                    scrollRowToVisible(row);
                    return;
                }
            }
        }
        clearSelection();
    }

    @Override
    public void filterCleared(final FilterEvent event) {
        clearSelection();
    }
}
