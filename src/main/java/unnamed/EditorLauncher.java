package unnamed;

/** Opens the entry window on its own, as its main method does. */
class EditorLauncher implements Runnable {
	@Override
	public void run() {
		try {
			new EntryEditorFrame(null, null).setVisible(true);
		} catch (final Exception e) {
			Log.logger.error(Log.stackTrace(e));
		}
	}
}
