package unnamed;

/**
 * Does nothing: a point editor needs the camera points dialog of a running main window (its main frame and
 * controller), so it opens from there only.
 */
class PointEditorLauncher implements Runnable {
	@Override
	public void run() {
	}
}
