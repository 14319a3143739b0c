package unnamed;

/** An item of the 3D view made from an element of a project, with the element's geometry. */
public class NodeItem {
    private final NodeItem parent;
    private final Element3 element;
    private Object geometry;
    private String title;

    public NodeItem(final NodeItem parent, final Element3 element) {
        this.parent = parent;
        this.element = element;
    }

    public void setGeometry(final Object geometry) {
        this.geometry = geometry;
    }

    public void setTitle(final String title) {
        this.title = title;
    }

    /** The title shown for the item: the one set, else the element's. */
    public String getTitle() {
        return title != null ? title : element != null ? element.getTitle() : null;
    }
}
