package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JOptionPane;

/** Closing an option dialog's window closes its option pane: no option chosen. */
class WindowCloser2 extends WindowAdapter {

	final OptionDialog owner;

	WindowCloser2(OptionDialog owner) {
		this.owner = owner;
	}

	@Override
	public void windowClosing(WindowEvent e) {
		final JOptionPane pane = owner.getOptionPane();
		if (pane != null) {
			pane.setValue(JOptionPane.UNINITIALIZED_VALUE);
			pane.setValue(null);
		}
	}
}
