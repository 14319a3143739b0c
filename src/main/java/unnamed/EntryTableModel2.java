package unnamed;

import java.nio.file.Path;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/** The rows of a table of tracked files: one per entry of the list it shows, in the columns of {@link ImportColumn}. */
public class EntryTableModel2 extends AbstractTableModel {

	private static final long serialVersionUID = 1L;
	private final List<? extends CacheEntry> entries;

	public EntryTableModel2(final List<? extends CacheEntry> entries) {
		this.entries = entries;
	}

	public CacheEntry getEntry(final int row) {
		return entries.get(row);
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
		final CacheEntry e = entries.get(row);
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
			entries.get(row).setChecked(b);
			fireTableRowsUpdated(row, row);
		}
	}

	/** Shows the list anew after it changed as a whole. */
	public void reset() {
		fireTableDataChanged();
	}

	public void clearRows() {
		reset();
	}
}
