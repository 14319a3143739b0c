package unnamed;

import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import net.miginfocom.swing.MigLayout;

/** Makes the panels of properties: from rows of items, or an editor of a holder of properties. */
public final class ComponentFactory {

	private ComponentFactory() {
	}

	/** Sorts the selected cards into elements and groups (what is neither is left out). */
	public static void partition(final List<DataModel> units, final List<ChangeNotifier> groups, final List<Node3> items) {
		for (final Object item : items) {
			if (item instanceof DataModel d) {
				units.add(d);
			} else if (item instanceof ChangeNotifier g) {
				groups.add(g);
			}
		}
	}

	/** A panel of the rows: each row's label beside its name; child rows follow indented. */
	public static JComponent build(final Item4[] items) {
		final JPanel panel = new JPanel(new MigLayout("insets 4, gap 2", "[][grow,fill]"));
		for (final Item4 item : items) {
			addRow(panel, item, 0);
		}
		return panel;
	}

	private static void addRow(final JPanel panel, final Item4 item, final int depth) {
		final String label = item.getLabel() != null ? item.getLabel() : item.getName();
		panel.add(new JLabel(label), "gapleft " + (depth * 12));
		panel.add(new JLabel(item.getName() != null ? item.getName() : ""), "wrap");
		for (final Item4 child : item.getChildren()) {
			addRow(panel, child, depth + 1);
		}
	}

	/** The component of a source: itself when it is one, the panel of rows of items; null for anything else. */
	public static JComponent createComponent(final Object source) {
		if (source instanceof JComponent c) {
			return c;
		}
		if (source instanceof Item4[] rows) {
			return build(rows);
		}
		if (source instanceof Item4 row) {
			return build(new Item4[] { row });
		}
		return null;
	}

	/**
	 * Opens a dialog with the holder's properties, one a row; the values that may be changed are editable and are
	 * applied when the dialog is confirmed.
	 */
	public static void openEditor(final PropertyHolder holder) {
		final List<OptionItem> keys = new ArrayList<>();
		holder.propertyKeys().forEach(keys::add);
		final DefaultTableModel model = new DefaultTableModel(new Object[] { "", "" }, 0) {
			private static final long serialVersionUID = 1L;

			@Override
			public boolean isCellEditable(final int row, final int column) {
				final OptionItem key = keys.get(row);
				return column == 1 && holder.getAccessFor(key, holder.getProperty(key)) == EditState.ENABLED;
			}
		};
		for (final OptionItem key : keys) {
			model.addRow(new Object[] { key.getLabel(), holder.getProperty(key) });
		}
		final JTable table = new JTable(model);
		final Window owner = javax.swing.FocusManager.getCurrentManager().getActiveWindow();
		final int answer = JOptionPane.showConfirmDialog(owner, new JScrollPane(table), holder.getTypeName(),
				JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
		if (answer != JOptionPane.OK_OPTION) {
			return;
		}
		if (table.isEditing()) {
			table.getCellEditor().stopCellEditing();
		}
		for (int row = 0; row < keys.size(); row++) {
			final Object value = model.getValueAt(row, 1);
			if (model.isCellEditable(row, 1) && value != null && !value.equals(holder.getProperty(keys.get(row)))) {
				holder.applyProperty(keys.get(row), value, true);
			}
		}
	}
}
