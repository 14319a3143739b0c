package unnamed;

import javax.swing.tree.DefaultMutableTreeNode;

/** A node of an object list's tree; its user object is the item it shows (none for the root). */
public class ItemTreeNode extends DefaultMutableTreeNode {
	private static final long serialVersionUID = 1L;

	public ItemTreeNode(final Object item) {
		super(item);
	}
}
