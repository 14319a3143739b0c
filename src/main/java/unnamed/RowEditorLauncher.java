package unnamed;

/**
 * Does nothing: a row editor needs the page dialog of a running main window (its main frame and project), so it
 * opens from there only.
 */
class RowEditorLauncher implements Runnable {
	@Override
	public void run() {
	}
}
