package unnamed;

/** Opens the route window on its own, on the default route of a new project, as its main method does. */
class RouteEditorLauncher implements Runnable {
	@Override
	public void run() {
		try {
			final RouteEditor editor = new RouteEditor(new Project(), null);
			editor.setVisible(true);
			editor.pack();
		} catch (final Exception e) {
			Log.logger.error(Log.stackTrace(e));
		}
	}
}
