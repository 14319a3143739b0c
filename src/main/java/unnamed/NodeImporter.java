package unnamed;

import java.awt.Color;

/** Builds the drawable nodes of a model tree, one for each tree node, and records them in a node map. */
final class NodeImporter {
	private NodeImporter() {
	}

	/**
	 * Builds the node of model and of its children under parent (none for the root), each in the colour
	 * given or the default one, and puts each tree node with its node and the options in nodeMap.
	 */
	static DrawableNode importTree(final DrawableNode parent, final TreeNode model, final AppContext2 settings,
			final RefactorOptions options, final Color baseColor, final boolean headless, final boolean logging,
			final StatusListener listener, final PropertyBag nodeMap) {
		if (model == null)
			return null;
		final DrawableNode node = new DrawableNode(null);
		node.setName(model.getName(), false);
		node.setColor(baseColor != null ? baseColor : ColorPalette.DEFAULT_COLOR);
		if (parent != null)
			parent.addChild(node);
		nodeMap.putTree(model, node, options);
		if (logging && !headless)
			listener.report(ActionInfo.LOG_TAG, model.getName());
		if (model.getChildren() != null)
			for (final TreeNode child : model.getChildren())
				importTree(node, child, settings, options, baseColor, headless, logging, listener, nodeMap);
		return node;
	}
}
