package unnamed;

import org.jdesktop.swingx.treetable.DefaultMutableTreeTableNode;

/**
 * A row of a data tab of the main frame (a chat, a file, a session...), with its values by column key and the
 * rows under it. The root of a tab is the tree of its rows and knows the table that shows it.
 */
public class DataNode extends DefaultMutableTreeTableNode {

	private final PropertyMap values = new PropertyMap();
	private final java.util.List<BaseItem> items = new java.util.ArrayList<>();
	private final java.util.List<String> originalNames = new java.util.ArrayList<>();
	private DataTable table;
	private NodeIndex index;
	/** How the node's items were last run. */
	public ActionMode actionMode = ActionMode.NONE;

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

	public void setTag(final String tag) {
		setValue("tag", tag);
	}

	/** Renames the row; with notify its table shows the new name, with changed it counts as changed. */
	public void setLabel(final String label, final boolean notify, final boolean changed) {
		values.put("name", label);
		if (changed) {
			values.put("changed", Boolean.TRUE);
		}
		if (notify && table != null) {
			table.repaint();
		}
	}

	public void setState(final int state) {
		values.put("state", state);
	}

	/** The items that can be run on the row. */
	public java.util.List<BaseItem> getItems() {
		return items;
	}

	/** The names of the items the row was read with. */
	public java.util.List<String> getOriginalNames() {
		return originalNames;
	}

	/** The index of the project the row belongs to, or null. */
	public NodeIndex getIndex() {
		return index;
	}

	public void setIndex(final NodeIndex index) {
		this.index = index;
	}

	/** Whether the operation (a bit: 1 read, 2 write...) is allowed by the row's value "rights" (all when unset). */
	public boolean isAllowed(final byte operation) {
		return !(values.get("rights") instanceof Number r) || (r.intValue() & operation) != 0;
	}

	/** The name of the source the node was read from: its value "source", or an empty text. */
	public String getSourceName() {
		final Object v = getValue("source");
		return v == null ? "" : v.toString();
	}
}
