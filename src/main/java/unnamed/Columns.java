package unnamed;

/** The columns of the table of an element's items, in their order in the model. */
public enum Columns {
	activeColumn(Boolean.class),
	publicColumn(Boolean.class),
	idColumn(Long.class),
	nameColumn(String.class),
	XColumn(Double.class),
	YColumn(Double.class),
	ZColumn(Double.class),
	inDataSysColumn(Boolean.class),
	commentColumn(String.class),
	editModeColumn(Boolean.class);

	private final Class<?> type;

	Columns(final Class<?> type) {
		this.type = type;
	}

	public int getIndex() {
		return ordinal();
	}

	public Class<?> getType() {
		return type;
	}
}
