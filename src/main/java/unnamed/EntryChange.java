package unnamed;

/** How a tracked file stands against what was imported of it. */
public enum EntryChange {
	UNDEFINED, UP_TO_DATE, NEW, OUTDATED, DELETED, ERROR;

	/** The place of the state in counts by state. */
	public int index() {
		return ordinal();
	}
}
