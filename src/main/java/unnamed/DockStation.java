package unnamed;

/** The controller of the viewer window: the database it shows, the root of its node tree and its result table. */
public class DockStation implements ContextListener {

	private final AppRegistry model;
	private ViewerFrame owner;
	private Entity database;
	private final TreeNode root = new TreeNode();
	private ResultTable table;

	public DockStation(AppRegistry model, ViewerFrame owner) {
		this.model = model;
		this.owner = owner;
	}

	public AppRegistry getModel() {
		return model;
	}

	public ViewerFrame getOwner() {
		return owner;
	}

	public void setOwner(ViewerFrame owner) {
		this.owner = owner;
	}

	public Entity getDatabase() {
		return database;
	}

	public void setDatabase(Entity database) {
		this.database = database;
	}

	/** The root of the node tree that the result table shows. */
	public TreeNode getRoot() {
		return root;
	}

	public ResultTable getTable() {
		return table;
	}

	public void setTable(ResultTable table) {
		this.table = table;
	}

	/** A new context: the table shows its nodes anew, and the viewer its highlights. */
	@Override
	public void contextChanged(ContextEvent oldContext, ContextEvent newContext) {
		if (table != null) {
			table.repaint();
		}
		if (owner != null) {
			owner.refreshHighlights(true);
		}
	}
}
