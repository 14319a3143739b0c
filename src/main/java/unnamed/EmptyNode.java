package unnamed;

/** An empty node of the model tree: a stored element of type 1004 of the model, with the attributes it was saved with. */
public class EmptyNode extends DataModel {

	public EmptyNode() {
		setTypeId(1004);
	}

	public EmptyNode(final Workspace workspace, final DataSource source) {
		super(workspace, source);
		setTypeId(1004);
	}
}
