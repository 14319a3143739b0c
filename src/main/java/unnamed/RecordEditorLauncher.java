package unnamed;

/** Opens the record window on its own, as its main method does. */
class RecordEditorLauncher implements Runnable {
	@Override
	public void run() {
		try {
			new RecordEditorFrame(null, null).setVisible(true);
		} catch (final Exception e) {
			Log.logger.error(Log.stackTrace(e));
		}
	}
}
