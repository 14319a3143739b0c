package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/** Typing in the program folder field marks the program folder changed. */
class BinDirKeyListener extends KeyAdapter {
	final OptionsDialog.Preferences owner;

	BinDirKeyListener(final OptionsDialog.Preferences owner) {
		this.owner = owner;
	}

	@Override
	public void keyReleased(final KeyEvent e) {
		owner.dirty = true;
		owner.binDirChanged = true;
		owner.validateFields();
	}
}
