package unnamed;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

/** A table of the items of a group: one row per item, the columns as the group's settings say. */
@SuppressWarnings("serial")
public class ItemTable extends JTable {

	private final ItemGroup group;
	private final PropertyMap config;
	private final List<Object> items = new ArrayList<>();

	/** A table of one column that lists the items added to it. */
	public ItemTable() {
		super(new DefaultTableModel(new Object[] { "" }, 0));
		this.group = null;
		this.config = new PropertyMap();
		setTableHeader(null);
	}

	/**
	 * A table of the group's model; the column names map column keys to headers, the row count is the number of
	 * rows shown at once.
	 */
	public ItemTable(ItemGroup group, TableModel model, PropertyMap config, boolean showColumnNames, int rowCount,
			PropertyMap columnNames, PropertyMap columnTypes, List<?> vectorColumns, PropertyMap params) {
		super(model);
		this.group = group;
		this.config = config;
		for (int i = 0; i < getColumnModel().getColumnCount(); i++) {
			TableColumn column = getColumnModel().getColumn(i);
			Object header = columnNames.get(model.getColumnName(column.getModelIndex()));
			if (header != null) {
				column.setHeaderValue(header);
			}
		}
		if (!showColumnNames) {
			setTableHeader(null);
		}
		setPreferredScrollableViewportSize(new Dimension(400, rowCount * getRowHeight()));
	}

	public ItemGroup getGroup() {
		return group;
	}

	public PropertyMap getConfig() {
		return config;
	}

	public JTable getTable() {
		return this;
	}

	/** The items behind the rows, in row order. */
	public void setItems(Collection<?> newItems) {
		items.clear();
		items.addAll(newItems);
		refresh();
	}

	public void addItem(Object item) {
		items.add(item);
		if (getModel() instanceof DefaultTableModel model) {
			model.addRow(new Object[] { item });
		}
	}

	/** The item of the selected row, or null. */
	public Object getSelectedItem() {
		int row = getSelectedRow();
		if (row < 0) {
			return null;
		}
		int index = convertRowIndexToModel(row);
		return index < items.size() ? items.get(index) : null;
	}

	public void setSelectedIndex(int index) {
		if (index >= 0 && index < getRowCount()) {
			getSelectionModel().setSelectionInterval(index, index);
		} else {
			clearSelection();
		}
	}

	private PropertyMap source;

	/** The settings the table's columns are shown with. */
	public void setSource(PropertyMap source) {
		this.source = source;
		refresh();
	}

	public PropertyMap getSource() {
		return source;
	}

	public void refresh() {
		revalidate();
		repaint();
	}
}
