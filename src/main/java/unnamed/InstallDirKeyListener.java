package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/** Typing in the install folder field marks the options changed. */
class InstallDirKeyListener extends KeyAdapter {
	final OptionsDialog.Preferences owner;

	InstallDirKeyListener(final OptionsDialog.Preferences owner) {
		this.owner = owner;
	}

	@Override
	public void keyReleased(final KeyEvent e) {
		owner.dirty = true;
		owner.validateFields();
	}
}
