package unnamed;

import javax.swing.JFrame;

/** Shows an {@link EntryFormPanel} in a window of its own. */
class ShowPanelTask implements Runnable {
	@Override
	public void run() {
		final JFrame frame = new JFrame();
		frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		frame.getContentPane().add(new EntryFormPanel());
		frame.pack();
		frame.setLocationRelativeTo(null);
		frame.setVisible(true);
	}
}
