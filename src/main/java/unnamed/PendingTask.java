package unnamed;

/** A task of the model still to run: a stored element of type 1002 of the model, with the attributes it was saved with. */
public class PendingTask extends DataModel {

	public PendingTask() {
		setTypeId(1002);
	}

	public PendingTask(final Workspace workspace, final DataSource source) {
		super(workspace, source);
		setTypeId(1002);
	}
}
