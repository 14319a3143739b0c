package unnamed;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.Scrollable;

/** A scrollable list of entries, one row each, that the search bar above it filters; a source loads the entries. */
public class StreamPanel extends JPanel implements Scrollable, FilterListener2 {

	private static final long serialVersionUID = 1L;

	private final List<Object> entries = new ArrayList<>();
	private ContentSource contentSource;
	private SearchBar searchBar;
	private CriteriaGroup filter;
	private boolean horizontalScroll;

	public StreamPanel() {
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
	}

	public ContentSource getContentSource() {
		return contentSource;
	}

	public void setContentSource(final ContentSource contentSource) {
		this.contentSource = contentSource;
	}

	public SearchBar getSearchBar() {
		return searchBar;
	}

	public void setSearchBar(final SearchBar searchBar) {
		this.searchBar = searchBar;
	}

	public void setHorizontalScrollEnabled(final boolean enabled) {
		horizontalScroll = enabled;
		revalidate();
	}

	public List<Object> getEntries() {
		return entries;
	}

	/** Shows the entries (those that meet the search, while there is one). */
	public void setEntries(final List<?> list) {
		entries.clear();
		entries.addAll(list);
		rebuild();
	}

	private void rebuild() {
		removeAll();
		for (final Object entry : entries) {
			if (RowFilters.matches(filter, entry)) {
				add(new JLabel(String.valueOf(entry)));
			}
		}
		revalidate();
		repaint();
	}

	@Override
	public void filterChanged(final FilterEvent event) {
		filter = RowFilters.groupOf(event);
		rebuild();
	}

	@Override
	public void filterCleared(final FilterEvent event) {
		filter = null;
		rebuild();
	}

	@Override
	public Dimension getPreferredScrollableViewportSize() {
		return getPreferredSize();
	}

	@Override
	public int getScrollableUnitIncrement(final Rectangle visible, final int orientation, final int direction) {
		return 16;
	}

	@Override
	public int getScrollableBlockIncrement(final Rectangle visible, final int orientation, final int direction) {
		return Math.max(16, orientation == javax.swing.SwingConstants.VERTICAL ? visible.height : visible.width);
	}

	@Override
	public boolean getScrollableTracksViewportWidth() {
		return !horizontalScroll;
	}

	@Override
	public boolean getScrollableTracksViewportHeight() {
		return false;
	}
}
