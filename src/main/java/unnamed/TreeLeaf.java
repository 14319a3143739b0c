package unnamed;

import javax.swing.tree.DefaultMutableTreeNode;

/** A node of a tree that holds one value and no children. */
public class TreeLeaf extends DefaultMutableTreeNode {

	private static final long serialVersionUID = 1L;

	public TreeLeaf(final Object value) {
		super(value, false);
	}
}
