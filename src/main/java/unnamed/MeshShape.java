package unnamed;

/** A mesh: a stored element of type 3205 of the model, with the attributes it was saved with. */
public class MeshShape extends DataModel {

	public MeshShape() {
		setTypeId(3205);
	}

	public MeshShape(final Workspace workspace, final DataSource source) {
		super(workspace, source);
		setTypeId(3205);
	}
}
