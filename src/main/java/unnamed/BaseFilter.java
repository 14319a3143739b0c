package unnamed;

import javax.swing.RowFilter;

/** Lets through the files of a file table that are not ignored and, when it filters by state, in that state. */
class BaseFilter extends RowFilter<EntryTableModel2, Object> {

	final FileTable owner;

	BaseFilter(final FileTable owner) {
		this.owner = owner;
	}

	@Override
	public boolean include(final Entry<? extends EntryTableModel2, ? extends Object> entry) {
		final CacheEntry item = entry.getModel().getEntry((Integer) entry.getIdentifier());
		return !item.isIgnored() && (owner.stateFilter == null || item.getChange() == owner.stateFilter);
	}
}
