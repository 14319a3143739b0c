package unnamed;

/** The columns of an {@link ItemTableModel}; the last one closes the list and is not shown. */
public enum ItemColumn {
	selectionColumn(Boolean.class, ""),
	caseColumn(String.class, "Name"),
	endColumn(Object.class, "");

	private final Class<?> type;
	private final String title;

	ItemColumn(final Class<?> type, final String title) {
		this.type = type;
		this.title = title;
	}

	public static ItemColumn fromIndex(final int index) {
		return values()[index];
	}

	public int getIndex() {
		return ordinal();
	}

	public Class<?> getType() {
		return type;
	}

	public String getTitle() {
		return title;
	}
}
