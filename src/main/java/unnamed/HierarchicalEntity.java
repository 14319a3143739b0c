package unnamed;

/** An entity in a tree, whose options can be read up its ancestors. */
public interface HierarchicalEntity {
    String getOptionString(OptionItem option);

    HierarchicalEntity getParentNode();
}
