package unnamed;

/** Opens the note window on its own, as its main method does. */
class Launcher2 implements Runnable {
	@Override
	public void run() {
		try {
			new NoteEditorFrame(null, null).setVisible(true);
		} catch (final Exception e) {
			Log.logger.error(Log.stackTrace(e));
		}
	}
}
