package unnamed;

/** Opens the record window on its own, on a new empty annotation, as its main method does. */
class RecordEditorLauncher implements Runnable {
	@Override
	public void run() {
		try {
			new RecordEditorFrame(null, new Annotation(0L, "", "", System.currentTimeMillis(), null)).setVisible(true);
		} catch (final Exception e) {
			Log.logger.error(Log.stackTrace(e));
		}
	}
}
