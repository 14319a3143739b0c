package unnamed;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableModel;

/** The table of a list window: one row selected at a time, filling the height of its scroll pane. */
public class PageTable extends JTable {
	private static final long serialVersionUID = 1L;
	private final transient Component owner;

	public PageTable(final Component owner, final TableModel model) {
		super(model);
		this.owner = owner;
		setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		setFillsViewportHeight(true);
		getTableHeader().setReorderingAllowed(false);
	}

	public Component getOwner() {
		return owner;
	}
}
