package unnamed;

import javax.swing.tree.TreePath;

/** A node found in a document tree, with its path from the root. */
public record SelectedNode(TreePath path) {

	public DocumentNode getNode() {
		return (DocumentNode) path.getLastPathComponent();
	}
}
