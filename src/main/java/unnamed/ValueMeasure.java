package unnamed;

/** A measured value: a stored element of type 3425 of the model, with the attributes it was saved with. */
public class ValueMeasure extends DataModel {

	public ValueMeasure() {
		setTypeId(3425);
	}

	public ValueMeasure(final Workspace workspace, final DataSource source) {
		super(workspace, source);
		setTypeId(3425);
	}
}
