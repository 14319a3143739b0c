package unnamed;

import javax.swing.tree.TreePath;

/** The path from the root of a tree table to one of its nodes. */
public class NodePath {

    private final TreePath path;

    public NodePath(final TreePath path) {
        this.path = path;
    }

    public TreePath getPath() {
        return path;
    }

    public Object getNode() {
        return path.getLastPathComponent();
    }
}
