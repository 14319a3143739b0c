package unnamed;

import javax.swing.JFrame;

/** Shows a {@link MainPanel} in a window of its own (the panel's demo start). */
public class PanelLauncher implements Runnable {

	@Override
	public void run() {
		final JFrame frame = new JFrame();
		frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		frame.getContentPane().add(new MainPanel());
		frame.pack();
		frame.setVisible(true);
	}
}
