package unnamed;

import java.util.List;
import java.util.Objects;

import javax.swing.tree.TreePath;

import org.jdesktop.swingx.treetable.DefaultMutableTreeTableNode;
import org.jdesktop.swingx.treetable.DefaultTreeTableModel;
import org.jdesktop.swingx.treetable.TreeTableNode;

/** The projects as a tree table, with named columns and the names of their value types. */
public class ProjectTreeModel extends DefaultTreeTableModel {

    private final List<String> columnTypes;

    public ProjectTreeModel(final Object root, final List<String> columns, final List<String> columnTypes) {
        super(root instanceof TreeTableNode n ? n : new DefaultMutableTreeTableNode(root), columns);
        this.columnTypes = columnTypes;
    }

    public List<String> getColumnTypes() {
        return columnTypes;
    }

    /** The path to the node (a tree node, or the object of one) below start (the root when null); null if none. */
    public NodePath getNodePath(final Object node, final TreeTableNode start) {
        if (node == null) {
            return null;
        }
        final TreeTableNode found = find(start != null ? start : getRoot(), node);
        return found == null ? null : new NodePath(new TreePath(getPathToRoot(found)));
    }

    private static TreeTableNode find(final TreeTableNode from, final Object node) {
        if (from == node || Objects.equals(from.getUserObject(), node)) {
            return from;
        }
        for (int i = 0; i < from.getChildCount(); i++) {
            final TreeTableNode found = find(from.getChildAt(i), node);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
