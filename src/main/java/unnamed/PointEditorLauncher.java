package unnamed;

import javax.swing.JFrame;

/** Opens a point editor in a window of its own, as its main method does. */
class PointEditorLauncher implements Runnable {
	@Override
	public void run() {
		try {
			final JFrame frame = new JFrame();
			frame.add(new PointEditor(null, null));
			frame.pack();
			frame.setVisible(true);
		} catch (final Exception e) {
			Log.logger.error(Log.stackTrace(e));
		}
	}
}
