package unnamed;

/** A text label: a stored element of type 3306 of the model, with the attributes it was saved with. */
public class TextShape extends DataModel {

	public TextShape() {
		setTypeId(3306);
	}

	public TextShape(final Workspace workspace, final DataSource source) {
		super(workspace, source);
		setTypeId(3306);
	}
}
