package unnamed;

/** A node of a system tree: the tree of the attributes of a model, read from its attribute file. */
public class SystemTreeNode extends ProjectNode {
}
