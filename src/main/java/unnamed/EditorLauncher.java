package unnamed;

/** Opens the entry window on its own, on a new empty sequence, as its main method does. */
class EditorLauncher implements Runnable {
	@Override
	public void run() {
		try {
			new EntryEditorFrame(null, new EntryRepository(null, "", "", System.currentTimeMillis(), null)).setVisible(true);
		} catch (final Exception e) {
			Log.logger.error(Log.stackTrace(e));
		}
	}
}
