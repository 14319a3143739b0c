package unnamed;

/** A point: a stored element of type 3201 of the model, with the attributes it was saved with. */
public class PointShape extends DataModel {

	public PointShape() {
		setTypeId(3201);
	}

	public PointShape(final Workspace workspace, final DataSource source) {
		super(workspace, source);
		setTypeId(3201);
	}
}
