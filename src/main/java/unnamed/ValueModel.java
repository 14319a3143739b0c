package unnamed;

/** A value of the model: a stored element of type 1001 of the model, with the attributes it was saved with. */
public class ValueModel extends DataModel {

	public ValueModel() {
		setTypeId(1001);
	}

	public ValueModel(final Workspace workspace, final DataSource source) {
		super(workspace, source);
		setTypeId(1001);
	}
}
