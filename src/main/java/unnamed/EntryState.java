package unnamed;

/** Where a file entry of the import table stands against its file. */
public enum EntryState {
	UNDEFINED, NEW, UP_TO_DATE, OUTDATED, DELETED, ERROR;

	/** The index of the state in a count by state. */
	public int ordinalIndex() {
		return ordinal();
	}
}
