package unnamed;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableModel;

/** The table of an entry window: one row selected at a time, filling the height of its view. */
public class EntryTable2 extends JTable {

	private static final long serialVersionUID = 1L;

	private final Component owner;

	public EntryTable2(final Component owner, final TableModel model) {
		super(model);
		this.owner = owner;
		setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		setFillsViewportHeight(true);
	}

	public Component getOwner() {
		return owner;
	}
}
