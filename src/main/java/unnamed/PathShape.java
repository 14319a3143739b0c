package unnamed;

/** A path: a stored element of type 3418 of the model, with the attributes it was saved with. */
public class PathShape extends DataModel {

	public PathShape() {
		setTypeId(3418);
	}

	public PathShape(final Workspace workspace, final DataSource source) {
		super(workspace, source);
		setTypeId(3418);
	}
}
