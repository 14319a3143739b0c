package unnamed;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;

import javafx.util.Pair;

/**
 * A table of pairs of values to choose one from, a row a pair, in the columns of {@link ColumnIds}: whether the row
 * is the chosen one, whether both values are set, the first value, the second value and a comment.
 */
public class PairTable {
	private final List<Pair<Double, Double>> pairs = new ArrayList<>();
	private final DefaultTableModel model;
	private final JTable table;
	private int chosen = -1;

	public PairTable() {
		final ColumnIds[] columns = ColumnIds.values();
		final String[] names = new String[columns.length];
		for (final ColumnIds c : columns) {
			names[c.getIndex()] = Messages.get(c.name());
		}
		model = new DefaultTableModel(names, 0) {
			private static final long serialVersionUID = 1L;

			@Override
			public Class<?> getColumnClass(final int column) {
				return columns[column].getType();
			}

			@Override
			public boolean isCellEditable(final int row, final int column) {
				return false;
			}
		};
		table = new JTable(model);
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
	}

	public JTable getTable() {
		return table;
	}

	public void addPair(final Pair<Double, Double> pair) {
		pairs.add(pair);
		model.addRow(rowOf(pairs.size() - 1));
	}

	/** Selects the row of the index-th pair and marks it chosen; -1 clears the selection. */
	public void selectRow(final int index) {
		chosen = index >= 0 && index < pairs.size() ? index : -1;
		if (chosen < 0) {
			table.clearSelection();
		} else {
			final int view = table.convertRowIndexToView(chosen);
			table.setRowSelectionInterval(view, view);
		}
		refresh();
	}

	/** The pair of the selected row, or null. */
	public Pair<Double, Double> getSelectedPair() {
		final int row = table.getSelectedRow();
		return row < 0 ? null : pairs.get(table.convertRowIndexToModel(row));
	}

	/** Shows the pairs anew. */
	public void refresh() {
		for (int i = 0; i < pairs.size() && i < model.getRowCount(); i++) {
			final Object[] row = rowOf(i);
			for (int c = 0; c < row.length; c++) {
				model.setValueAt(row[c], i, c);
			}
		}
	}

	private Object[] rowOf(final int index) {
		final Pair<Double, Double> p = pairs.get(index);
		return new Object[] { index == chosen, p.getKey() != null && p.getValue() != null, p.getKey(), p.getValue(), "" };
	}
}
