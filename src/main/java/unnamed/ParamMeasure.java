package unnamed;

/** A measured parameter: a stored element of type 3427 of the model, with the attributes it was saved with. */
public class ParamMeasure extends DataModel {

	public ParamMeasure() {
		setTypeId(3427);
	}

	public ParamMeasure(final Workspace workspace, final DataSource source) {
		super(workspace, source);
		setTypeId(3427);
	}
}
