package unnamed;

import java.util.Enumeration;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;

/** A tree of files that a search panel filters: a search shows the nodes that meet it, with their parents. */
public class Tree2 extends JTree implements FilterListener2 {

	private static final long serialVersionUID = 1L;

	/** The fields a search of the tree looks at. */
	public static final String[] DEFAULT_FILTER = { "name" };

	private TreeModel fullModel;
	private FilterSearchPanel filterPanel;
	private boolean horizontalScroll;

	public Tree2(final TreeNode root) {
		super(new DefaultTreeModel(root));
		fullModel = getModel();
	}

	public FilterSearchPanel getFilterPanel() {
		return filterPanel;
	}

	public void setFilterPanel(final FilterSearchPanel filterPanel) {
		this.filterPanel = filterPanel;
	}

	/** Whether the tree keeps its width in a scroll pane (and scrolls sideways) rather than fitting the viewport. */
	public void setHorizontalScrollEnabled(final boolean enabled) {
		horizontalScroll = enabled;
		revalidate();
	}

	@Override
	public boolean getScrollableTracksViewportWidth() {
		return !horizontalScroll && super.getScrollableTracksViewportWidth();
	}

	/** Sets a new full tree; a search shown is left. */
	public void setRoot(final TreeNode root) {
		fullModel = new DefaultTreeModel(root);
		setModel(fullModel);
	}

	@Override
	public void filterChanged(final FilterEvent event) {
		final CriteriaGroup group = RowFilters.groupOf(event);
		if (group == null || !(fullModel.getRoot() instanceof TreeNode root)) {
			setModel(fullModel);
			return;
		}
		final DefaultMutableTreeNode copy = filtered(root, group);
		setModel(new DefaultTreeModel(copy != null ? copy : new DefaultMutableTreeNode(userObject(root))));
		for (int row = 0; row < getRowCount(); row++) {
			expandRow(row);
		}
	}

	@Override
	public void filterCleared(final FilterEvent event) {
		setModel(fullModel);
	}

	/** A copy of the node with the children that meet the search or hold such; null when none does. */
	private static DefaultMutableTreeNode filtered(final TreeNode node, final CriteriaGroup group) {
		final DefaultMutableTreeNode copy = new DefaultMutableTreeNode(userObject(node));
		for (final Enumeration<? extends TreeNode> e = node.children(); e.hasMoreElements();) {
			final DefaultMutableTreeNode child = filtered(e.nextElement(), group);
			if (child != null) {
				copy.add(child);
			}
		}
		return copy.getChildCount() > 0 || RowFilters.matches(group, userObject(node)) ? copy : null;
	}

	private static Object userObject(final TreeNode node) {
		return node instanceof DefaultMutableTreeNode d ? d.getUserObject() : node;
	}
}
