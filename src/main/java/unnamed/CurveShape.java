package unnamed;

/** A curve: a stored element of type 3414 of the model, with the attributes it was saved with. */
public class CurveShape extends DataModel {

	public CurveShape() {
		setTypeId(3414);
	}

	public CurveShape(final Workspace workspace, final DataSource source) {
		super(workspace, source);
		setTypeId(3414);
	}
}
