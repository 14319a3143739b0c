package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/** Closing the main window hides it with its views. */
class WindowClosingHandler extends WindowAdapter {
	final MainFrame4 owner;

	WindowClosingHandler(final MainFrame4 owner) {
		this.owner = owner;
	}

	@Override
	public void windowClosing(final WindowEvent e) {
		owner.showWindow(false);
	}
}
