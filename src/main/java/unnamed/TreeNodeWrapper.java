package unnamed;

import java.util.ArrayList;
import java.util.List;

/** A node of the tree of a picking dialog: the object it shows, whether it is the one picked, and its children. */
public class TreeNodeWrapper {

	private final Object userObject;
	private final boolean selected;
	private final boolean leaf;
	private final List<TreeNodeWrapper> children = new ArrayList<>();

	public TreeNodeWrapper(final Object userObject, final boolean selected, final boolean leaf) {
		this.userObject = userObject;
		this.selected = selected;
		this.leaf = leaf;
	}

	/** The children of the node. */
	public List<TreeNodeWrapper> a() {
		return children;
	}

	public Object getUserObject() {
		return userObject;
	}

	public boolean isSelected() {
		return selected;
	}

	public boolean isLeaf() {
		return leaf;
	}

	@Override
	public String toString() {
		return String.valueOf(userObject);
	}
}
