package unnamed;

/** A group of shapes: a stored element of type 3204 of the model, with the attributes it was saved with. */
public class GroupShape extends DataModel {

	public GroupShape() {
		setTypeId(3204);
	}

	public GroupShape(final Workspace workspace, final DataSource source) {
		super(workspace, source);
		setTypeId(3204);
	}
}
