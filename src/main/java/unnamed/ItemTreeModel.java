package unnamed;

import javax.swing.table.AbstractTableModel;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;
import javax.swing.event.TreeModelListener;

/** The items under a root shown both as a tree and as the rows of a table with the given columns. */
public class ItemTreeModel extends AbstractTableModel implements TreeModel {
	private static final long serialVersionUID = 1L;

	private final DefaultTreeModel tree;
	private final String[] columns;

	public ItemTreeModel(final ItemTreeNode root, final String[] columns) {
		this.tree = new DefaultTreeModel(root);
		this.columns = columns;
	}

	@Override
	public int getRowCount() {
		return ((ItemTreeNode) tree.getRoot()).getChildCount();
	}

	@Override
	public int getColumnCount() {
		return columns.length;
	}

	@Override
	public String getColumnName(final int column) {
		return columns[column];
	}

	/** @return the value of the row's item named by the column, or its name in the first column */
	@Override
	public Object getValueAt(final int row, final int column) {
		final Object item = ((ItemTreeNode) ((ItemTreeNode) tree.getRoot()).getChildAt(row)).getUserObject();
		if (item instanceof Item2 i) {
			final Object v = i.evaluate(columns[column]);
			return v != null || column > 0 ? v : i.getLabel();
		}
		if (item instanceof Document3 d) {
			final Object v = d.getAttribute(columns[column]);
			return v != null || column > 0 ? v : d.getTitle();
		}
		return column == 0 ? item : null;
	}

	@Override
	public Object getRoot() {
		return tree.getRoot();
	}

	@Override
	public Object getChild(final Object parent, final int index) {
		return tree.getChild(parent, index);
	}

	@Override
	public int getChildCount(final Object parent) {
		return tree.getChildCount(parent);
	}

	@Override
	public boolean isLeaf(final Object node) {
		return tree.isLeaf(node);
	}

	@Override
	public void valueForPathChanged(final TreePath path, final Object newValue) {
		tree.valueForPathChanged(path, newValue);
		fireTableDataChanged();
	}

	@Override
	public int getIndexOfChild(final Object parent, final Object child) {
		return tree.getIndexOfChild(parent, child);
	}

	@Override
	public void addTreeModelListener(final TreeModelListener l) {
		tree.addTreeModelListener(l);
	}

	@Override
	public void removeTreeModelListener(final TreeModelListener l) {
		tree.removeTreeModelListener(l);
	}
}
