package unnamed;

import java.util.List;

import javax.swing.tree.TreePath;

import org.jdesktop.swingx.treetable.DefaultTreeTableModel;
import org.jdesktop.swingx.treetable.TreeTableNode;

/** The tree of the documents of a project as a tree table, with named and typed columns. */
public class DocumentTreeModel extends DefaultTreeTableModel {

	private final List<String> columnTypes;

	/** The types are the simple names of the column classes (String, Integer, Boolean...); others are strings. */
	public DocumentTreeModel(DocumentNode root, List<String> columns, List<String> columnTypes) {
		super(root, columns);
		this.columnTypes = columnTypes;
	}

	@Override
	public Class<?> getColumnClass(int column) {
		String type = column < columnTypes.size() ? columnTypes.get(column) : "";
		return switch (type) {
			case "Integer" -> Integer.class;
			case "Double" -> Double.class;
			case "Boolean" -> Boolean.class;
			default -> String.class;
		};
	}

	/** The node that is the key (or is named like it) below the start node (the root when null); null if none. */
	public SelectedNode findNode(Object key, DocumentNode start) {
		TreeTableNode from = start == null ? getRoot() : start;
		TreeTableNode found = find(from, key);
		return found == null ? null : new SelectedNode(new TreePath(getPathToRoot(found)));
	}

	private static TreeTableNode find(TreeTableNode node, Object key) {
		if (node == key || node instanceof DocumentNode d && d.getName().equals(String.valueOf(key))) {
			return node;
		}
		for (int i = 0; i < node.getChildCount(); i++) {
			TreeTableNode found = find(node.getChildAt(i), key);
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}
