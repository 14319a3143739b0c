package unnamed;

import java.awt.Component;

import javax.swing.table.TableModel;

/** The table of a point dialog (see {@link ObjectTable}). */
public class PointTable extends ObjectTable {

	private static final long serialVersionUID = 1L;

	public PointTable(final Component owner, final TableModel model) {
		super(owner, model);
	}
}
