package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** A node of a model's layer tree: the root, or the node of one layer; it may stand for no layer. */
public class RootNode {
    private final ObservableModel model;
    private Layer layer;
    private RootNode parent;
    private final List<RootNode> children = new ArrayList<>();

    public RootNode(final ObservableModel model) {
        this.model = model;
    }

    /** a root of no model */
    public RootNode() {
        this(null);
    }

    public ObservableModel getModel() {
        return model;
    }

    public Layer getLayer() {
        return layer;
    }

    public void setLayer(final Layer layer) {
        this.layer = layer;
    }

    public RootNode getParent() {
        return parent;
    }

    public void addChild(final RootNode child) {
        child.parent = this;
        children.add(child);
    }

    public List<RootNode> getChildren() {
        return Collections.unmodifiableList(children);
    }

    /** Adds a node for the layer under this one. */
    public void addLayer(final Layer layer) {
        final RootNode node = new RootNode(model);
        node.setLayer(layer);
        addChild(node);
    }

    public void removeLayer(final Layer layer) {
        children.removeIf(c -> c.layer == layer);
    }

    /** The rows of the tree from this node: its layer's, then, when deep, its children's, and so on down. */
    public RowModel createSnapshot(final boolean deep) {
        final RowModel row = new RowModel();
        row.setData(new TreeNodeData(layer));
        if (deep) {
            for (final RootNode child : children) {
                row.add(child.createSnapshot(true));
            }
        }
        return row;
    }
}
