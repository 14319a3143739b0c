package unnamed;

/** A line: a stored element of type 3105 of the model, with the attributes it was saved with. */
public class LineShape extends DataModel {

	public LineShape() {
		setTypeId(3105);
	}

	public LineShape(final Workspace workspace, final DataSource source) {
		super(workspace, source);
		setTypeId(3105);
	}
}
