package unnamed;

import java.util.List;

import org.jdesktop.swingx.JXTreeTable;
import org.jdesktop.swingx.table.TableColumnExt;
import org.jdesktop.swingx.treetable.TreeTableModel;

/**
 * The tree table of a data tab of the main frame: the rows under a root, in columns named by keys. The
 * preferences say which columns are hidden ("hidden.KEY"); the columns listed as reorderable may be moved.
 */
public class DataTable extends JXTreeTable {

	private static final long serialVersionUID = 1L;

	/** The key of the column whose cells show long texts, laid out by the cell renderer. */
	public static final String LAYOUT_COLUMN = "text";

	private final DataNode root;
	private final String[] columns;
	private final PropertyMap properties;

	public DataTable(final DataNode root, final TreeTableModel model, final String[] columns,
			final PropertyMap preferences, final boolean showHeader, final int indent, final PropertyMap columnModels,
			final PropertyMap renderers, final List<?> reorderable, final PropertyMap properties) {
		super(model);
		this.root = root;
		this.columns = columns.clone();
		this.properties = properties != null ? properties : new PropertyMap();
		setRootVisible(false);
		setShowsRootHandles(true);
		if (!showHeader) {
			setTableHeader(null);
		} else {
			getTableHeader().setReorderingAllowed(reorderable != null && !reorderable.isEmpty());
		}
		setRowHeight(this.properties.getInt("rowHeight", Math.max(16, indent + 4)));
		setColumnControlVisible(showHeader);
		for (int i = 0; i < this.columns.length && i < getColumnCount(); i++) {
			final TableColumnExt c = getColumnExt(i);
			c.setIdentifier(this.columns[i]);
			if (preferences != null && preferences.getBoolean("hidden." + this.columns[i], false)) {
				c.setVisible(false);
			}
		}
	}

	public DataNode getRoot() {
		return root;
	}

	public String[] getColumnKeys() {
		return columns.clone();
	}

	public PropertyMap getProperties() {
		return properties;
	}

	/** @return the index of the column of long texts, or -1 when the table has none */
	public int getLayoutColumn() {
		for (int i = 0; i < columns.length && i < getColumnCount(); i++) {
			if (LAYOUT_COLUMN.equals(columns[i])) {
				return i;
			}
		}
		return -1;
	}
}
