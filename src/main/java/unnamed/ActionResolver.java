package unnamed;

/** Finds the item a data node stands for: the one its index holds under the node's source name. */
public class ActionResolver {
    private final DataNode node;

    public ActionResolver(final DataNode node) {
        this.node = node;
    }

    /** the item, or null when the node has no index or the index no such item */
    public BaseItem resolve() {
        final NodeIndex index = node.getIndex();
        return index == null ? null : index.find(node.getSourceName());
    }
}
