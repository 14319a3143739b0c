package unnamed;

import javax.swing.RowFilter;

/** Lets through the entries of an entry table that carry no folder label. */
class LabelRowFilter extends RowFilter<EntryTableModel2, Object> {

	private final EntryTable owner;

	LabelRowFilter(final EntryTable owner) {
		this.owner = owner;
	}

	@Override
	public boolean include(final Entry<? extends EntryTableModel2, ? extends Object> entry) {
		final FileEntry item = owner.getEntry((Integer) entry.getIdentifier());
		return item.getFolderName() == null || item.getFolderName().isEmpty();
	}
}
