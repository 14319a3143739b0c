package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/** Typing in the shared folder field marks the options changed. */
class SharedDirKeyListener extends KeyAdapter {
	final OptionsDialog.Preferences owner;

	SharedDirKeyListener(final OptionsDialog.Preferences owner) {
		this.owner = owner;
	}

	@Override
	public void keyReleased(final KeyEvent e) {
		owner.markDirty();
	}
}
