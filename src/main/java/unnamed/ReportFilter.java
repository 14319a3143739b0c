package unnamed;

import javax.swing.RowFilter;

/** Lets through the files of a file table that lie in the folders chosen for the report. */
class ReportFilter extends RowFilter<EntryTableModel2, Object> {

	final FileTable owner;

	ReportFilter(final FileTable owner) {
		this.owner = owner;
	}

	@Override
	public boolean include(final Entry<? extends EntryTableModel2, ? extends Object> entry) {
		final Object folder = entry.getValue(ImportColumn.caseColumn.index());
		return FileTable.reportSettings.table.contains(String.valueOf(folder));
	}
}
