package unnamed;

/** Keys of how changes of an element pass on to others: to its children, to an assembly list, to shared copies. */
public enum PropagateKind implements PropertyKey, ItemType {
	PROPAGATE, LIST_ASSEMBLY, SHARE
}
