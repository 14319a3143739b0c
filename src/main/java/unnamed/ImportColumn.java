package unnamed;

import java.util.Date;

/** The columns of a table of tracked files, in their order in the model. */
public enum ImportColumn {
	selectionColumn(Boolean.class, ""),
	stateColumn(EntryChange.class, "State"),
	fileNameColumn(String.class, "File"),
	nameColumn(String.class, "Name"),
	originColumn(String.class, "Origin"),
	dateColumn(Date.class, "Date"),
	caseColumn(String.class, "Folder"),
	idColumn(String.class, "Id"),
	chargeColumn(Long.class, "Size"),
	projectNameColumn(String.class, "Location"),
	projectIdColumn(String.class, "Path"),
	originUserColumn(String.class, "Owner"),
	importedIdColumn(String.class, "Record"),
	filteredColumn(Boolean.class, "Hidden"),
	ignoredColumn(Boolean.class, "Ignored");

	private final Class<?> type;
	private final String title;

	ImportColumn(final Class<?> type, final String title) {
		this.type = type;
		this.title = title;
	}

	public int index() {
		return ordinal();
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
