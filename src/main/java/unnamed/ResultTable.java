package unnamed;

import java.awt.Font;
import java.util.List;

import javax.swing.JTable;
import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.table.TableModel;

/** The table of the viewer window: the nodes of its tree, sorted and drawn as the viewer settings say. */
@SuppressWarnings("serial")
public class ResultTable extends JTable {

	private final DockStation controller;
	private final CompletionCallback options;
	private final boolean sorted;
	private final int sortColumn;
	private final CompletionCallback textFormats;
	private final List<?> colorPresets;

	public ResultTable(DockStation controller, TreeModel model, CompletionCallback options, boolean sorted,
			int sortColumn, CompletionCallback sortParams, CompletionCallback textFormats, List<?> colorPresets,
			CompletionCallback fonts) {
		this.controller = controller;
		this.options = options;
		this.sorted = sorted;
		this.sortColumn = sortColumn;
		this.textFormats = textFormats;
		this.colorPresets = colorPresets;
		if (model instanceof TableModel tableModel) {
			setModel(tableModel);
		}
		if (fonts != null) {
			setFont(new Font(fonts.getString("name", getFont().getName()), Font.PLAIN,
					fonts.getInt("size", getFont().getSize())));
		}
	}

	public DockStation getController() {
		return controller;
	}

	public CompletionCallback getOptions() {
		return options;
	}

	public CompletionCallback getTextFormats() {
		return textFormats;
	}

	public List<?> getColorPresets() {
		return colorPresets;
	}

	/** Applies the table settings (row height) and sorts by the sort column when the table is sorted. */
	public void applySettings(PropertyMap settings) {
		if (settings != null) {
			setRowHeight(settings.getInt("rowHeight", getRowHeight()));
		}
		if (sorted && getRowSorter() != null && sortColumn < getColumnCount()) {
			getRowSorter().setSortKeys(List.of(new RowSorter.SortKey(sortColumn, SortOrder.ASCENDING)));
		}
	}

	@Override
	public void setAutoCreateRowSorter(boolean autoCreate) {
		super.setAutoCreateRowSorter(autoCreate);
		applySettings(null);
	}
}
