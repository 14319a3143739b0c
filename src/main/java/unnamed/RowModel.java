package unnamed;

import org.jdesktop.swingx.treetable.DefaultMutableTreeTableNode;

/** A row of a tree table: a node whose user object is the {@link TreeNodeData} it shows. */
public class RowModel extends DefaultMutableTreeTableNode {

	public TreeNodeData getData() {
		return (TreeNodeData) getUserObject();
	}

	public void setData(final TreeNodeData data) {
		setUserObject(data);
	}

	/** Makes the node the root of its tree, showing data. */
	public void setRoot(final TreeNodeData data) {
		setParent(null);
		setUserObject(data);
	}

	/** Adds a row for the item under this one and gives it. */
	public RowModel addRow(final Object item) {
		final RowModel row = new RowModel();
		row.setData(new TreeNodeData(item));
		add(row);
		return row;
	}
}
