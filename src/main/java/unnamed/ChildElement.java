package unnamed;

/** A named element that a node of a model tree holds besides its child nodes. */
public interface ChildElement {

    String getName();
}
