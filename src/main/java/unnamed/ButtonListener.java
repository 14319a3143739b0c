package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The button of a batch converter's window: the progress window's Start scans a folder and converts its files; the
 * split window's button closes the window, which ends the tool's wait for it.
 */
public class ButtonListener implements ActionListener {

	private final Runnable action;

	public ButtonListener(final ProgressWindow2 owner) {
		this.action = () -> owner.scanFiles(null);
	}

	public ButtonListener(final ImageSplitWindow owner) {
		this.action = () -> {
			if (owner.frame != null) {
				owner.frame.dispose();
			}
		};
	}

	@Override
	public void actionPerformed(final ActionEvent e) {
		action.run();
	}
}
