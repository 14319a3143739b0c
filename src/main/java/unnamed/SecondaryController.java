package unnamed;

/** The task that moves the nodes of a model by a height and a shift in the plane, with progress. */
public class SecondaryController extends Task {

	final MainWindow3 window;
	private final Node3 model;
	private final float z;
	private final double x;
	private final double y;

	public SecondaryController(final MainWindow3 window, final Node3 model, final float z, final double x, final double y) {
		this.window = window;
		this.model = model;
		this.z = z;
		this.x = x;
		this.y = y;
	}

	@Override
	protected Integer doInBackground() {
		ActionDispatch.dispatch(model, z, x, y, this, 100f - getBaseProgress(), true);
		return getProgress();
	}
}
