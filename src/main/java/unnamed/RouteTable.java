package unnamed;

import javax.swing.table.TableModel;

/** The table of the waypoints of a route. */
class RouteTable extends ObjectTable {
	private static final long serialVersionUID = 1L;

	RouteTable(final TableFrame owner, final TableModel model) {
		super(owner, model);
	}
}
