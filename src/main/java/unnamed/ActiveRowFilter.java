package unnamed;

import javax.swing.RowFilter;

/** Lets through the entries of an entry table that are not disabled and, when it filters by state, in that state. */
class ActiveRowFilter extends RowFilter<EntryTableModel2, Object> {

	private final EntryTable owner;

	ActiveRowFilter(final EntryTable owner) {
		this.owner = owner;
	}

	@Override
	public boolean include(final Entry<? extends EntryTableModel2, ? extends Object> entry) {
		final FileEntry item = owner.getEntry((Integer) entry.getIdentifier());
		return !item.isDisabled() && (owner.state == null || item.getEntryState() == owner.state);
	}
}
