package unnamed;

import java.util.List;

import org.jdesktop.swingx.treetable.TreeTableModel;

/** The table of the archive tab of the main frame (see {@link DataTable}). */
public class ArchiveTable extends DataTable {

	private static final long serialVersionUID = 1L;

	public ArchiveTable(final DataNode root, final TreeTableModel model, final String[] columns,
			final PropertyMap preferences, final boolean showHeader, final int indent, final PropertyMap columnModels,
			final PropertyMap renderers, final List<?> reorderable, final PropertyMap properties) {
		super(root, model, columns, preferences, showHeader, indent, columnModels, renderers, reorderable, properties);
	}

	/** Puts the item in the archive: a row of its name. */
	public void open(final MainFrame frame, final Item4 item) {
		getRoot().addRow(item.getName());
		expandAll();
	}

	/** Takes the item's rows out of the archive. */
	public void delete(final MainFrame frame, final Item4 item) {
		for (int i = getRoot().getChildCount() - 1; i >= 0; i--) {
			if (getRoot().getChildAt(i) instanceof DataNode row && row.getLabel().equals(item.getName())) {
				getRoot().remove(i);
			}
		}
		repaint();
	}
}
