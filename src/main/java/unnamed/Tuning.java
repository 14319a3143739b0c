package unnamed;

/** A tuning of the model: a stored element of type 3416, with the attributes it was saved with. */
public class Tuning extends DataModel {

	/** The level of detail that the render settings keep. */
	public static int level;

	public Tuning() {
		setTypeId(3416);
	}

	public Tuning(final Workspace workspace, final DataSource source) {
		super(workspace, source);
		setTypeId(3416);
	}
}
