package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.JFrame;
import javax.swing.WindowConstants;

/** The window that shows the program's web pages (one at a time); closing it hides and empties it. */
public final class BrowserWindow {

	private static JFrame frame;

	private static final WindowListener CLOSER = new WindowAdapter() {
		@Override
		public void windowClosing(final WindowEvent e) {
			if (frame != null) {
				frame.setVisible(false);
				frame.getContentPane().removeAll();
			}
		}
	};

	private BrowserWindow() {
	}

	/** The window (made when first asked for). */
	public static synchronized JFrame getFrame() {
		if (frame == null) {
			frame = new JFrame();
			frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
			frame.addWindowListener(CLOSER);
			frame.setSize(750, 500);
		}
		return frame;
	}

	/** What closes the window. */
	public static WindowListener getWindowListener() {
		return CLOSER;
	}
}
