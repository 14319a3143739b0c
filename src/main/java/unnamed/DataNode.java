package unnamed;

import org.jdesktop.swingx.treetable.DefaultMutableTreeTableNode;

/**
 * A row of a data tab of the main frame (a chat, a file, a session...), with its values by column key and the
 * rows under it. The root of a tab is the tree of its rows and knows the table that shows it.
 */
public class DataNode extends DefaultMutableTreeTableNode {

	private final PropertyMap values = new PropertyMap();
	private DataTable table;

	public DataNode() {
		this("");
	}

	public DataNode(final String name) {
		super(name);
		values.put("name", name);
	}

	/** The tree of rows under this root: the node itself. */
	public DataNode getMesh() {
		return this;
	}

	public DataTable getTable() {
		return table;
	}

	public void setTable(final DataTable table) {
		this.table = table;
	}

	public Object getValue(final String key) {
		return values.get(key);
	}

	public void setValue(final String key, final Object value) {
		values.put(key, value);
	}

	public PropertyMap getValues() {
		return values;
	}

	/** Adds a row under this one and returns it. */
	public DataNode addRow(final String name) {
		final DataNode row = new DataNode(name);
		add(row);
		return row;
	}

	/** Removes all rows under this one. */
	public void clear() {
		while (getChildCount() > 0) {
			remove(0);
		}
	}
}
