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

	/** The row's name, as shown. */
	public String getLabel() {
		final Object name = values.get("name");
		return name == null ? "" : name.toString();
	}

	/** Whether the row is the active one (a chat going on, a file open...). */
	public boolean isActive() {
		return Boolean.TRUE.equals(values.get("active"));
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

	/** The tag the node is filed under: its value "tag", or an empty text. */
	public String getTag() {
		final Object v = getValue("tag");
		return v == null ? "" : v.toString();
	}

	/** The name of the source the node was read from: its value "source", or an empty text. */
	public String getSourceName() {
		final Object v = getValue("source");
		return v == null ? "" : v.toString();
	}
}
