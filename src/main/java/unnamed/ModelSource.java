package unnamed;

/**
 * A source of rows of a table of the document window: the root of the rows, which knows the tables that show it.
 */
public class ModelSource extends DataNode {

	private static final long serialVersionUID = 1L;

	private final java.util.List<DataTable> tables = new java.util.ArrayList<>();

	public ModelSource(final String name) {
		super(name);
	}

	/** The root of the rows: the source itself. */
	public DataNode getRootNode() {
		return this;
	}

	/** The root of the data rows: the source itself. */
	public DataNode getDataRoot() {
		return this;
	}

	/** Shows the rows in the table as well. */
	public void attach(final DataTable table) {
		if (!tables.contains(table)) {
			tables.add(table);
		}
		setTable(table);
	}
}
