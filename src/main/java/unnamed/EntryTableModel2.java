package unnamed;

import java.nio.file.Path;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/** The rows of a table of tracked files: one per entry of the list it shows, in the columns of {@link ImportColumn}. */
public class EntryTableModel2 extends AbstractTableModel {

	private static final long serialVersionUID = 1L;
	private final List<?> entries;

	/** The model of a list of cache entries or of file entries. */
	public EntryTableModel2(final List<?> entries) {
		this.entries = entries;
	}

	public CacheEntry getEntry(final int row) {
		return (CacheEntry) entries.get(row);
	}

	@Override
	public int getRowCount() {
		return entries.size();
	}

	@Override
	public int getColumnCount() {
		return ImportColumn.values().length;
	}

	@Override
	public String getColumnName(final int column) {
		return ImportColumn.values()[column].getTitle();
	}

	@Override
	public Class<?> getColumnClass(final int column) {
		return ImportColumn.values()[column].getType();
	}

	@Override
	public Object getValueAt(final int row, final int column) {
		if (entries.get(row) instanceof FileEntry f) {
			return fileValue(f, ImportColumn.values()[column]);
		}
		final CacheEntry e = getEntry(row);
		final Path p = e.getPath();
		return switch (ImportColumn.values()[column]) {
			case selectionColumn -> e.isChecked();
			case stateColumn -> e.getChange();
			case fileNameColumn -> e.getFileName();
			case nameColumn -> e.getName();
			case originColumn -> e.getOrigin() == null ? "" : e.getOrigin().name();
			case dateColumn -> e.getModified(false);
			case caseColumn -> p == null || p.getParent() == null || p.getParent().getFileName() == null ? ""
					: p.getParent().getFileName().toString();
			case idColumn, importedIdColumn -> e.record == null ? "" : String.valueOf(e.record.getId());
			case chargeColumn -> e.getSize();
			case projectNameColumn -> e.getLocation();
			case projectIdColumn -> e.getPathString();
			case originUserColumn -> e.getOwner();
			case filteredColumn -> e.isExcluded();
			case ignoredColumn -> e.isIgnored();
		};
	}

	@Override
	public boolean isCellEditable(final int row, final int column) {
		return column == ImportColumn.selectionColumn.index();
	}

	@Override
	public void setValueAt(final Object value, final int row, final int column) {
		if (column == ImportColumn.selectionColumn.index() && value instanceof Boolean b) {
			if (entries.get(row) instanceof FileEntry f) {
				f.setPending(b);
			} else {
				getEntry(row).setChecked(b);
			}
			fireTableRowsUpdated(row, row);
		}
	}

	private static Object fileValue(final FileEntry f, final ImportColumn column) {
		final Path p = f.getPath();
		return switch (column) {
			case selectionColumn -> f.isPending();
			case stateColumn -> f.getEntryState();
			case fileNameColumn -> f.getFileName();
			case nameColumn -> f.getName();
			case originColumn -> f.getInfo() == null ? "" : f.getInfo().getOrigin().name();
			case dateColumn -> f.getDate(false);
			case caseColumn -> p == null || p.getParent() == null || p.getParent().getFileName() == null ? ""
					: p.getParent().getFileName().toString();
			case idColumn, importedIdColumn -> f.getId();
			case chargeColumn -> f.getSize();
			case projectNameColumn -> f.getSite();
			case projectIdColumn -> f.getPathString();
			case originUserColumn -> f.getOwner();
			case filteredColumn -> f.isHidden();
			case ignoredColumn -> f.isDisabled();
		};
	}

	/** Shows the list anew after it changed as a whole. */
	public void reset() {
		fireTableDataChanged();
	}

	public void clearRows() {
		reset();
	}
}
