package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/** Closing the options window asks whether changes are to be kept. */
class OptionsWindowListener extends WindowAdapter {
	final OptionsDialog.Preferences owner;

	OptionsWindowListener(final OptionsDialog.Preferences owner) {
		this.owner = owner;
	}

	@Override
	public void windowClosing(final WindowEvent e) {
		owner.requestClose();
	}
}
