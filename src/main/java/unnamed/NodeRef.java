package unnamed;

/** A record that stands for a node of a tree in the records of the tree. */
public class NodeRef {

	private final TreeNode node;

	public NodeRef(final TreeNode node) {
		this.node = node;
	}

	public TreeNode getNode() {
		return node;
	}

	@Override
	public String toString() {
		return node.getName();
	}
}
