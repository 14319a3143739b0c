package unnamed;

/** Brings a region viewer up to date once it is shown. */
public class ViewerStartupTask implements Runnable {
	private final Viewer3DPanel viewer;

	public ViewerStartupTask(final Viewer3DPanel viewer) {
		this.viewer = viewer;
	}

	@Override
	public void run() {
		viewer.update(true, true);
	}
}
