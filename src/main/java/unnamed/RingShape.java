package unnamed;

/** A ring: a stored element of type 3415 of the model, with the attributes it was saved with. */
public class RingShape extends DataModel {

	public RingShape() {
		setTypeId(3415);
	}

	public RingShape(final Workspace workspace, final DataSource source) {
		super(workspace, source);
		setTypeId(3415);
	}
}
