package unnamed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.Consumer;

/** A node of the preview of a refactoring: one for each node of the tree refactored, shown or not, changed or not. */
public class PreviewNode implements ModelObject {

	private final TreeNode node;
	private final boolean changed;
	private final List<PreviewNode> children = new ArrayList<>();
	private boolean visible = true;

	/** The preview of the node and of those below it; a node is changed when it is among the changes. */
	public PreviewNode(final TreeNode node, final Collection<?> changes) {
		this.node = node;
		this.changed = changes != null && changes.contains(node);
		for (final TreeNode child : node.getChildren()) {
			children.add(new PreviewNode(child, changes));
		}
	}

	public TreeNode getNode() {
		return node;
	}

	public List<PreviewNode> getChildren() {
		return children;
	}

	@Override
	public boolean isChanged() {
		return changed;
	}

	public boolean isVisible() {
		return visible;
	}

	@Override
	public void setVisible(final boolean visible) {
		this.visible = visible;
	}

	/** Hands this node, then each node below it, to the visitor. */
	@Override
	public void visit(final Consumer<ModelObject> visitor) {
		visitor.accept(this);
		for (final PreviewNode child : children) {
			child.visit(visitor);
		}
	}
}
