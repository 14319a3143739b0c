package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import javax.swing.RowFilter;
import javax.swing.table.AbstractTableModel;

import org.jdesktop.swingx.JXTable;

/** The table of an element's items (one row an item, the columns of {@link Columns}), with its name filter. */
public class TableWrapper {

	/** The rows of the table. */
	public class ItemModel extends AbstractTableModel {

		private static final long serialVersionUID = 1L;

		@Override
		public int getRowCount() {
			return items.size();
		}

		@Override
		public int getColumnCount() {
			return Columns.values().length;
		}

		@Override
		public String getColumnName(final int column) {
			return Columns.values()[column].name().replace("Column", "");
		}

		@Override
		public Class<?> getColumnClass(final int column) {
			return Columns.values()[column].getType();
		}

		@Override
		public Object getValueAt(final int row, final int column) {
			final Item it = items.get(row);
			return switch (Columns.values()[column]) {
				case activeColumn -> it.isSelected();
				case publicColumn, inDataSysColumn -> it.getType() != ItemType.USER_DEFINED;
				case idColumn -> it.getId();
				case nameColumn -> it.getName();
				case XColumn -> it.getValues().getDouble("x", 0);
				case YColumn -> it.getValues().getDouble("y", 0);
				case ZColumn -> it.getValues().getDouble("z", 0);
				case commentColumn -> it.getDescription();
				case editModeColumn -> it.isModifiable();
			};
		}

		@Override
		public boolean isCellEditable(final int row, final int column) {
			final Columns c = Columns.values()[column];
			return c == Columns.activeColumn || items.get(row).isModifiable()
					&& (c == Columns.nameColumn || c == Columns.XColumn || c == Columns.YColumn || c == Columns.ZColumn);
		}

		@Override
		public void setValueAt(final Object value, final int row, final int column) {
			final Item it = items.get(row);
			switch (Columns.values()[column]) {
				case activeColumn -> it.setSelected(Boolean.TRUE.equals(value));
				case nameColumn -> it.setName(String.valueOf(value));
				case XColumn -> it.getValues().put("x", value);
				case YColumn -> it.getValues().put("y", value);
				case ZColumn -> it.getValues().put("z", value);
				default -> {
					return;
				}
			}
			fireTableCellUpdated(row, column);
		}

		/** The item of a row of the table as shown (sorted and filtered), or null. */
		public Item getItem(final int viewRow) {
			if (viewRow < 0 || viewRow >= table.getRowCount()) {
				return null;
			}
			return items.get(table.convertRowIndexToModel(viewRow));
		}

		/** Removes the item of a row of the table as shown (sorted and filtered). */
		public void removeRow(final int viewRow) {
			if (viewRow >= 0 && viewRow < table.getRowCount()) {
				final int row = table.convertRowIndexToModel(viewRow);
				items.remove(row);
				fireTableRowsDeleted(row, row);
			}
		}
	}

	private final DataModel model;
	private final List<Item> items = new ArrayList<>();
	private final ItemModel itemModel = new ItemModel();
	private final JXTable table = new JXTable(itemModel);
	private String filter = "";

	public TableWrapper(final DataModel model) {
		this.model = model;
	}

	public DataModel getModel() {
		return model;
	}

	public JXTable getTable() {
		return table;
	}

	public ItemModel getItemModel() {
		return itemModel;
	}

	public ItemModel getRowModel() {
		return itemModel;
	}

	/** Edits the rows of the table: {@link #editRow} removes one. */
	public TableWrapper getRowEditor() {
		return this;
	}

	/** Removes the item of a row of the table as shown (see {@link ItemModel#removeRow}). */
	public void editRow(final int viewRow) {
		itemModel.removeRow(viewRow);
	}

	/** Adds a copy of the item; the element keeps its own until the dialog is saved. */
	public void addItem(final Item item) {
		items.add(item.copy());
		itemModel.fireTableRowsInserted(items.size() - 1, items.size() - 1);
	}

	public List<Item> getItems() {
		return items;
	}

	/** Keeps a column in the model but shows it with no width. */
	public void hideColumn(final int column) {
		table.getColumnModel().getColumn(column).setPreferredWidth(0);
		table.getColumnModel().getColumn(column).setMinWidth(0);
		table.getColumnModel().getColumn(column).setMaxWidth(0);
	}

	public String getFilter() {
		return filter;
	}

	/** Shows only the rows whose name holds the text (any case); all rows for an empty text. */
	public void setFilter(final String filter) {
		this.filter = filter == null ? "" : filter;
		table.setRowFilter(this.filter.isEmpty() ? null
				: RowFilter.regexFilter("(?i)" + Pattern.quote(this.filter), Columns.nameColumn.getIndex()));
	}

	public void refresh() {
		itemModel.fireTableDataChanged();
	}
}
