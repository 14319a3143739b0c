package unnamed;

import java.util.List;

/** The table of the folders offered for selection: a name and whether it is chosen, one row a folder. */
public class FolderTableModel extends ItemTableModel {
	private static final long serialVersionUID = 1L;
	private final List<FolderEntry> entries;

	@SuppressWarnings("unchecked")
	public FolderTableModel(final List<FolderEntry> entries) {
		super((List<CaseEntry>) (List<?>) entries);
		this.entries = entries;
	}

	public List<FolderEntry> getEntries() {
		return entries;
	}
}
