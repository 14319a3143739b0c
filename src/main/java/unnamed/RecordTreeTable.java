package unnamed;

import java.util.ArrayList;
import java.util.List;

import javax.swing.SortOrder;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

import org.jdesktop.swingx.JXTable;

/**
 * The table of the main project window: one row per node of the record view, the columns at their stored widths
 * and places, sorted by the column given; the icons of the kinds of records and the filters are kept for the
 * renderers and the search.
 */
public class RecordTreeTable extends JXTable implements FilterListener2, OptionEvents.Listener {

	private static final long serialVersionUID = 1L;

	private final transient RecordView view;
	private final PropertyMap iconPaths;
	private final List<Object> filters;
	private final PropertyMap properties;
	private transient ViewState viewState;

	public RecordTreeTable(final RecordView view, final TableModel model, final PropertyMap iconPaths,
			final boolean autoExpand, final int sortColumn, final PropertyMap widths, final PropertyMap places,
			final List<?> filters, final PropertyMap properties) {
		super(model);
		this.view = view;
		this.iconPaths = iconPaths;
		this.filters = filters == null ? new ArrayList<>() : new ArrayList<>(filters);
		this.properties = properties;
		for (int i = 0; i < getColumnModel().getColumnCount(); i++) {
			final TableColumn c = getColumnModel().getColumn(i);
			if (widths != null && widths.get(model.getColumnName(c.getModelIndex())) instanceof Number w) {
				c.setPreferredWidth(w.intValue());
			}
		}
		if (places != null) {
			for (int i = 0; i < model.getColumnCount(); i++) {
				final int from = convertColumnIndexToView(i);
				if (places.get(model.getColumnName(i)) instanceof Number to && from >= 0
						&& to.intValue() >= 0 && to.intValue() < getColumnCount() && to.intValue() != from) {
					moveColumn(from, to.intValue());
				}
			}
		}
		if (sortColumn >= 0 && sortColumn < model.getColumnCount()) {
			setSortOrder(sortColumn, SortOrder.ASCENDING);
		}
		if (autoExpand) {
			expandAll();
		}
	}

	public RecordView getView() {
		return view;
	}

	public List<Object> getFilters() {
		return filters;
	}

	public PropertyMap getProperties() {
		return properties;
	}

	public ViewState getViewState() {
		return viewState;
	}

	public void setViewState(final ViewState viewState) {
		this.viewState = viewState;
	}

	/** Shows only the rows that meet the criteria of the search. */
	@Override
	public void filterChanged(final FilterEvent event) {
		CriteriaGroup criteria = null;
		if (event.getValue() != null) {
			for (final Object v : event.getValue().values()) {
				if (v instanceof CriteriaGroup g) {
					criteria = g;
				}
			}
		}
		SearchPanel.applyFilter(this, criteria);
	}

	@Override
	public void filterCleared(final FilterEvent event) {
		SearchPanel.applyFilter(this, null);
	}

	/** A change of the options of the project's model (an import) is shown: the rows are read again. */
	@Override
	public void optionsChanged(final ModelEventType type, final RefactorOptions options) {
		SwingUtilities.invokeLater(this::expandAll);
	}

	/** Shows every node of the record: the view reads them all again and the rows follow. */
	public void expandAll() {
		if (view != null) {
			view.refresh();
		}
		if (getModel() instanceof AbstractTableModel m) {
			m.fireTableDataChanged();
		}
	}
}
