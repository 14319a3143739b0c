package unnamed;

import java.util.List;

import org.jdesktop.swingx.treetable.DefaultTreeTableModel;
import org.jdesktop.swingx.treetable.TreeTableModel;

/** The table of the photo tab of the main frame (see {@link DataTable}). */
public class PhotoTable extends DataTable implements Editor {

	private static final long serialVersionUID = 1L;

	public PhotoTable(final DataNode root, final TreeTableModel model, final String[] columns,
			final PropertyMap preferences, final boolean showHeader, final int indent, final PropertyMap columnModels,
			final PropertyMap renderers, final List<?> reorderable, final PropertyMap properties) {
		super(root, model, columns, preferences, showHeader, indent, columnModels, renderers, reorderable, properties);
	}

	@Override
	public void open(final MainFrame frame) {
		expandAll();
	}

	@Override
	public void close(final MainFrame frame) {
		collapseAll();
	}

	/** Reads the rows again from the root. */
	@Override
	public void reload(final MainFrame frame) {
		if (getTreeTableModel() instanceof DefaultTreeTableModel m) {
			m.setRoot(m.getRoot());
		}
	}

	@Override
	public void open(final MainFrame frame, final Layer layer) {
		layer.setVisible(true);
		repaint();
	}

	@Override
	public void close(final MainFrame frame, final Layer layer) {
		layer.setVisible(false);
		repaint();
	}

	/** Makes this table the layer's editor and shows the layer. */
	@Override
	public void open(final Project3 compartment, final Layer layer) {
		layer.setEditor(this);
		layer.setVisible(true);
		repaint();
	}
}
