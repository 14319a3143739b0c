package unnamed;

import java.util.ArrayList;
import java.util.List;

/** A node of a tree controller's tree: the root, or the node of one scene node, with its children. */
public class NodeWrapper {
	private final TreeController owner;
	private final List<NodeWrapper> children = new ArrayList<>();
	private Node3 node;

	public NodeWrapper(final TreeController owner) {
		this.owner = owner;
	}

	public TreeController getOwner() {
		return owner;
	}

	public Node3 getNode() {
		return node;
	}

	public void setNode(final Node3 node) {
		this.node = node;
	}

	public void addChild(final NodeWrapper child) {
		children.add(child);
	}

	public List<NodeWrapper> getChildren() {
		return children;
	}

	/** Adds a row under parent for each child, and so on down the tree. */
	public void fillRows(final RowModel parent) {
		for (final NodeWrapper child : children) {
			child.fillRows(parent.addRow(child.node));
		}
	}
}
