package unnamed;

import javax.swing.JFrame;

/** Opens an object properties panel in a window of its own, as its main method does. */
class ObjectPanelLauncher implements Runnable {
	@Override
	public void run() {
		try {
			final JFrame frame = new JFrame();
			frame.add(new ObjectPropertiesPanel(null, null));
			frame.pack();
			frame.setVisible(true);
		} catch (final Exception e) {
			Log.logger.error(Log.stackTrace(e));
		}
	}
}
