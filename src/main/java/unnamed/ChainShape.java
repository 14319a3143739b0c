package unnamed;

/** A chain of shapes: a stored element of type 3502 of the model, with the attributes it was saved with. */
public class ChainShape extends DataModel {

	public ChainShape() {
		setTypeId(3502);
	}

	public ChainShape(final Workspace workspace, final DataSource source) {
		super(workspace, source);
		setTypeId(3502);
	}
}
