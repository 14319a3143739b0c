package unnamed;

/** An item of the 3D view made from an element of a project, with the element's geometry. */
public class NodeItem {
    private final NodeItem parent;
    private final Element3 element;
    private Object geometry;

    public NodeItem(final NodeItem parent, final Element3 element) {
        this.parent = parent;
        this.element = element;
    }

    public void setGeometry(final Object geometry) {
        this.geometry = geometry;
    }
}
