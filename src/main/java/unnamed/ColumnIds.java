package unnamed;

/** The columns of a table of pairs to choose from, in their order in the model. */
public enum ColumnIds {
	activeColumn(Boolean.class),
	inDataSysColumn(Boolean.class),
	itemNameColumn(Object.class),
	nameColumn(Object.class),
	commentColumn(String.class);

	private final Class<?> type;

	ColumnIds(final Class<?> type) {
		this.type = type;
	}

	public int getIndex() {
		return ordinal();
	}

	public Class<?> getType() {
		return type;
	}
}
