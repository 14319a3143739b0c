package unnamed;

/** The order a walk visits the nodes of a tree in: level by level, or each subtree before the next sibling. */
public enum TraversalOrder {
	BREADTH_FIRST, DEPTH_FIRST
}
