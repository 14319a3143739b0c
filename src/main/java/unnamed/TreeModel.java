package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.jdesktop.swingx.treetable.AbstractTreeTableModel;

/**
 * The model of a tree table over the nodes of a tree ({@link unnamed.TreeNode}) or over Swing tree nodes: one
 * column per key, the first showing the node itself; it also keeps the record the tree was read from.
 */
public class TreeModel extends AbstractTreeTableModel {

	/** The type of the node events that the tree's nodes list as their items. */
	public static final int EVENT_TYPE = 1;

	private final List<String> columns;
	private final List<String> tips;
	private UpdatableRecord record;

	public TreeModel(final Object root, final String[] columns) {
		this(root, columns == null ? List.of() : Arrays.asList(columns), List.of());
	}

	public TreeModel(final Object root, final List<String> columns, final List<String> tips) {
		super(root);
		this.columns = new ArrayList<>(columns);
		this.tips = new ArrayList<>(tips);
	}

	/** The root when it is a node of the program's trees, else null. */
	public unnamed.TreeNode getTree() {
		return root instanceof unnamed.TreeNode t ? t : null;
	}

	public UpdatableRecord getRecord() {
		return record;
	}

	public void setRecord(final UpdatableRecord record) {
		this.record = record;
	}

	/** The node of the tree with that id: the root or one below it; null when there is none. */
	public unnamed.TreeNode findById(final long id) {
		final unnamed.TreeNode top = getTree();
		return top == null ? null : top.getId() == id ? top : top.findById(id);
	}

	/** Tells the listeners that the node has changed. */
	public void applyChange(final unnamed.TreeNode node, final Object change) {
		final List<Object> path = new ArrayList<>();
		for (unnamed.TreeNode n = node; n != null; n = n.getParent()) {
			path.add(0, n);
		}
		modelSupport.firePathChanged(new TreePath(path.toArray()));
	}

	public String getColumnTip(final int column) {
		return column < tips.size() ? tips.get(column) : null;
	}

	@Override
	public int getColumnCount() {
		return Math.max(1, columns.size());
	}

	@Override
	public String getColumnName(final int column) {
		return column < columns.size() ? columns.get(column) : super.getColumnName(column);
	}

	@Override
	public Object getValueAt(final Object node, final int column) {
		final String key = column < columns.size() ? columns.get(column) : null;
		if (node instanceof unnamed.TreeNode t) {
			return column == 0 || key == null ? t.getName() : t.getPropertyText(key);
		}
		if (node instanceof DataNode d) {
			return column == 0 || key == null ? d.toString() : d.getValue(key);
		}
		return column == 0 ? node : null;
	}

	@Override
	public Object getChild(final Object parent, final int index) {
		if (parent instanceof unnamed.TreeNode t) {
			return t.getChildren().get(index);
		}
		return parent instanceof TreeNode n ? n.getChildAt(index) : null;
	}

	@Override
	public int getChildCount(final Object parent) {
		if (parent instanceof unnamed.TreeNode t) {
			return t.getChildren().size();
		}
		return parent instanceof TreeNode n ? n.getChildCount() : 0;
	}

	@Override
	public int getIndexOfChild(final Object parent, final Object child) {
		if (parent instanceof unnamed.TreeNode t) {
			return t.getChildren().indexOf(child);
		}
		return parent instanceof TreeNode n && child instanceof TreeNode c ? n.getIndex(c) : -1;
	}

	@Override
	public boolean isLeaf(final Object node) {
		return getChildCount(node) == 0;
	}
}
