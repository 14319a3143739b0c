package unnamed;

import java.util.List;

import org.jdesktop.swingx.treetable.TreeTableModel;

/** The table of the media tab of the main frame (see {@link DataTable}). */
public class MediaTable extends DataTable {

	private static final long serialVersionUID = 1L;

	public MediaTable(final DataNode root, final TreeTableModel model, final String[] columns,
			final PropertyMap preferences, final boolean showHeader, final int indent, final PropertyMap columnModels,
			final PropertyMap renderers, final List<?> reorderable, final PropertyMap properties) {
		super(root, model, columns, preferences, showHeader, indent, columnModels, renderers, reorderable, properties);
	}

	/** Shows the items drawn on the layer, a row each under a row of the layer. */
	public void open(final MainFrame frame, final Layer layer) {
		final DataNode row = getRoot().addRow(layer.name);
		for (final Object item : layer.getItems()) {
			row.addRow(String.valueOf(item));
		}
		expandAll();
	}
}
