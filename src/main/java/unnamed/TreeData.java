package unnamed;

import org.jdesktop.swingx.treetable.DefaultTreeTableModel;
import org.jdesktop.swingx.treetable.TreeTableNode;

/** The rows of an options dialog: a tree of nodes shown in a tree table. */
public class TreeData extends DefaultTreeTableModel {

	public TreeData(final TreeTableNode root) {
		super(root);
	}
}
