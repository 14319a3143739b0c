package unnamed;

/** An event about a node of a page tree (the page shown, say), with an optional value. */
public class Event3 {

    private final Node2 node;
    private final Object value;

    public Event3(final Node2 node, final Object value) {
        this.node = node;
        this.value = value;
    }

    public Node2 getNode() {
        return node;
    }

    public Object getValue() {
        return value;
    }
}
