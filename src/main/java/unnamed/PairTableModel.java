package unnamed;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;

import javafx.util.Pair;

/** A table of pairs to choose one from (the columns of {@link ColumnIds}): the key and value of each pair. */
public class PairTableModel extends AbstractTableModel {

	private static final long serialVersionUID = 1L;

	private final List<Pair<?, ?>> rows = new ArrayList<>();
	private final JTable table = new JTable(this);

	public PairTableModel() {
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
	}

	public JTable getTable() {
		return table;
	}

	@Override
	public int getRowCount() {
		return rows.size();
	}

	@Override
	public int getColumnCount() {
		return ColumnIds.values().length;
	}

	@Override
	public String getColumnName(final int column) {
		return ColumnIds.values()[column].name().replace("Column", "");
	}

	@Override
	public Class<?> getColumnClass(final int column) {
		return ColumnIds.values()[column].getType();
	}

	@Override
	public Object getValueAt(final int row, final int column) {
		final Pair<?, ?> p = rows.get(row);
		return switch (ColumnIds.values()[column]) {
			case activeColumn -> table.isRowSelected(table.convertRowIndexToView(row));
			case inDataSysColumn -> p.getKey() != null && p.getValue() != null;
			case itemNameColumn -> p.getKey();
			case nameColumn -> p.getValue();
			case commentColumn -> "";
		};
	}

	public void addRow(final Pair<?, ?> pair) {
		rows.add(pair);
		fireTableRowsInserted(rows.size() - 1, rows.size() - 1);
	}

	/** Selects the row of the model index; none for -1. */
	public void selectRow(final int index) {
		if (index >= 0 && index < rows.size()) {
			final int view = table.convertRowIndexToView(index);
			table.getSelectionModel().setSelectionInterval(view, view);
		} else {
			table.clearSelection();
		}
	}

	/** The pair of the selected row, or null. */
	@SuppressWarnings("rawtypes")
	public Pair getSelectedPair() {
		final int view = table.getSelectedRow();
		return view < 0 ? null : rows.get(table.convertRowIndexToModel(view));
	}

	public void reload() {
		fireTableDataChanged();
	}
}
