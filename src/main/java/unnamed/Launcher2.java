package unnamed;

/** Opens the note window on its own, on a new empty sequence, as its main method does. */
class Launcher2 implements Runnable {
	@Override
	public void run() {
		try {
			new NoteEditorFrame(null, new Callback(0L, "", "", System.currentTimeMillis(), null)).setVisible(true);
		} catch (final Exception e) {
			Log.logger.error(Log.stackTrace(e));
		}
	}
}
