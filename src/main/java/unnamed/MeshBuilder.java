package unnamed;

/** Builds the node tree of a cloud from its octree: a node for each node of the octree, backed by it. */
public class MeshBuilder {

	private DumpTree tree;

	public void setTree(final DumpTree tree) {
		this.tree = tree;
	}

	/** The node tree; with leavesOnly only the leaves that hold points hang below the root. */
	public TreeNode build(final boolean leavesOnly) {
		final TreeNode root = new TreeNode(null, new DrawableNode(tree));
		if (tree == null) {
			return root;
		}
		if (leavesOnly) {
			tree.getRootNode().forEachLeaf(n -> {
				if (((OctreeNode) n).getPointCount() > 0) {
					root.addChild(new TreeNode(null, new DrawableNode(n)));
				}
				return true;
			});
		} else {
			for (final OctreeNode c : tree.getRootNode().getChildren()) {
				root.addChild(nodeOf(c));
			}
		}
		return root;
	}

	private static TreeNode nodeOf(final OctreeNode n) {
		final TreeNode t = new TreeNode(null, new DrawableNode(n));
		for (final OctreeNode c : n.getChildren()) {
			t.addChild(nodeOf(c));
		}
		return t;
	}
}
