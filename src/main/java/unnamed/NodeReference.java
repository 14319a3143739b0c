package unnamed;

/** A reference from a node of a model tree to a node of another tree, by the name of that node. */
public class NodeReference {

    private final String name;

    public NodeReference(final String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
