package unnamed;

/** Keys of how changes of an element pass on to others: to its children, to an assembly list, to shared copies. */
public enum PropagateKind implements PropertyKey, ItemType {
	PROPAGATE, LIST_ASSEMBLY, SHARE;

	/** The label of the option, as options give it (a key is a target too). */
	@Override
	public String getLabel() {
		return ItemType.super.getLabel();
	}

	@Override
	public <T> T as(final Class<T> type) {
		return ItemType.super.as(type);
	}

	@Override
	public <T> T unwrap(final Class<T> type) {
		return ItemType.super.unwrap(type);
	}
}
