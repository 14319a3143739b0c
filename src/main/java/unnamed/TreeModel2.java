package unnamed;

import org.jdesktop.swingx.treetable.AbstractTreeTableModel;

/** The tree of a picking dialog in two columns: the node's object and whether it is the one picked. */
public class TreeModel2 extends AbstractTreeTableModel {

	public TreeModel2(final TreeNodeWrapper root) {
		super(root);
	}

	/** The root of the tree. */
	public TreeNodeWrapper a() {
		return (TreeNodeWrapper) getRoot();
	}

	@Override
	public int getColumnCount() {
		return 2;
	}

	@Override
	public Class<?> getColumnClass(final int column) {
		return column == 1 ? Boolean.class : super.getColumnClass(column);
	}

	@Override
	public Object getValueAt(final Object node, final int column) {
		final TreeNodeWrapper n = (TreeNodeWrapper) node;
		return column == 0 ? n.toString() : Boolean.valueOf(n.isSelected());
	}

	@Override
	public Object getChild(final Object parent, final int index) {
		return ((TreeNodeWrapper) parent).a().get(index);
	}

	@Override
	public int getChildCount(final Object parent) {
		return ((TreeNodeWrapper) parent).a().size();
	}

	@Override
	public int getIndexOfChild(final Object parent, final Object child) {
		return ((TreeNodeWrapper) parent).a().indexOf(child);
	}

	@Override
	public boolean isLeaf(final Object node) {
		return ((TreeNodeWrapper) node).isLeaf();
	}
}
