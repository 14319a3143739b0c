package unnamed;

import javax.swing.tree.TreePath;

import org.jdesktop.swingx.JXTreeTable;

/** A tree table of the documents of a project. */
@SuppressWarnings("serial")
public class TreeTable extends JXTreeTable {

	/** The filter of the search panel of the tree: the name column. */
	public static final String[] SEARCH_COLUMN = { "name" };

	private Object options;

	/** A tree table of the rows of an options dialog. */
	public TreeTable(java.awt.Component owner, TreeData model) {
		super(model);
		setRootVisible(false);
	}

	public TreeTable(DocumentTreeModel model, TreeRenderer renderer, int rowHeight) {
		super(model);
		setTreeCellRenderer(renderer);
		setRowHeight(rowHeight);
		setRootVisible(false);
	}

	/** A tree table of the pages of a project, with the columns the spec describes; rows as high as the icons. */
	public TreeTable(Object owner, org.jdesktop.swingx.treetable.TreeTableModel model, ColumnSpec columns, int iconWidth) {
		super(model);
		options = columns;
		setRowHeight(iconWidth + 4);
		setRootVisible(false);
	}

	/** Selects the node and shows it. */
	public void selectNode(SelectedNode node) {
		if (node == null) {
			return;
		}
		TreePath path = node.path();
		expandPath(path.getParentPath());
		int row = getRowForPath(path);
		if (row >= 0) {
			getSelectionModel().setSelectionInterval(row, row);
			scrollPathToVisible(path);
		}
	}

	/** The selected entry, or null. */
	public PathResult getSelection() {
		int row = getSelectedRow();
		if (row < 0) {
			return null;
		}
		TreePath path = getPathForRow(row);
		return path != null && path.getLastPathComponent() instanceof PathResult result ? result : null;
	}

	/** Keeps the display options of the tree that the session gives. */
	public void setOptions(Object options) {
		this.options = options;
	}

	public Object getOptions() {
		return options;
	}
}
