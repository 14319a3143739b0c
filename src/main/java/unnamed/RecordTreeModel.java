package unnamed;

import javax.swing.event.EventListenerList;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.table.AbstractTableModel;

/**
 * The records of a tree as table rows, one column per property name; listeners of the tree hear of every change
 * of the table.
 */
@SuppressWarnings("serial")
public class RecordTreeModel extends AbstractTableModel {

    private final RecordTree tree;
    private final String[] columns;
    private final EventListenerList treeListeners = new EventListenerList();

    public RecordTreeModel(final RecordTree tree, final String[] columns) {
        this.tree = tree;
        this.columns = columns.clone();
    }

    public RecordTree getTree() {
        return tree;
    }

    @Override
    public int getRowCount() {
        return tree.size();
    }

    @Override
    public int getColumnCount() {
        return columns.length;
    }

    @Override
    public String getColumnName(final int column) {
        return columns[column];
    }

    @Override
    public Object getValueAt(final int row, final int column) {
        final Object r = tree.getRecords().get(row);
        return r instanceof DataModel d ? d.getProperty(columns[column])
                : r instanceof ChangeEvent2 c ? c.getProperty(columns[column])
                : r instanceof DrawableNode n ? n.toPropertyMap().get(columns[column]) : null;
    }

    public void addTreeModelListener(final TreeModelListener l) {
        treeListeners.add(TreeModelListener.class, l);
    }

    public void removeTreeModelListener(final TreeModelListener l) {
        treeListeners.remove(TreeModelListener.class, l);
    }

    @Override
    public void fireTableChanged(final TableModelEvent e) {
        super.fireTableChanged(e);
        final TreeModelEvent te = new TreeModelEvent(this, new Object[] { tree });
        for (final TreeModelListener l : treeListeners.getListeners(TreeModelListener.class)) {
            l.treeStructureChanged(te);
        }
    }
}
