package unnamed;

import java.util.List;

import org.jdesktop.swingx.treetable.TreeTableModel;

/** The table of the link tab of the main frame (see {@link DataTable}). */
public class LinkTable extends DataTable {

	private static final long serialVersionUID = 1L;

	public LinkTable(final DataNode root, final TreeTableModel model, final String[] columns,
			final PropertyMap preferences, final boolean showHeader, final int indent, final PropertyMap columnModels,
			final PropertyMap renderers, final List<?> reorderable, final PropertyMap properties) {
		super(root, model, columns, preferences, showHeader, indent, columnModels, renderers, reorderable, properties);
	}

	/** Shows the links of the item (a point, a sequence): a row of its name, selected. */
	public void open(final MainFrame frame, final Object item) {
		getRoot().addRow(String.valueOf(item));
		expandAll();
		setRowSelectionInterval(getRowCount() - 1, getRowCount() - 1);
	}
}
