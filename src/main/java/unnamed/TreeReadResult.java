package unnamed;

/** What reading an attribute file gave: the system tree, or none when the file held no node. */
public class TreeReadResult {

    private final SystemTreeNode systemTree;

    public TreeReadResult(final SystemTreeNode systemTree) {
        this.systemTree = systemTree;
    }

    public SystemTreeNode getSystemTree() {
        return systemTree;
    }
}
