package unnamed;

/** A circle: a stored element of type 3419 of the model, with the attributes it was saved with. */
public class CircleShape extends DataModel {

	public CircleShape() {
		setTypeId(3419);
	}

	public CircleShape(final Workspace workspace, final DataSource source) {
		super(workspace, source);
		setTypeId(3419);
	}
}
