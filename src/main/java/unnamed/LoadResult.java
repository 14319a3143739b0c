package unnamed;

/** What reading a model file gave: the tree of its model, or null when the file held none. */
public class LoadResult {

    private final TreeNode model;

    public LoadResult(final TreeNode model) {
        this.model = model;
    }

    public TreeNode getModel() {
        return model;
    }

    private RootItem root;

    /** What reading a saved tree gave: its root, or null when the file held none. */
    public LoadResult(final RootItem root) {
        this.model = null;
        this.root = root;
    }

    public RootItem getRoot() {
        return root;
    }
}
