package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/** Typing in the data folder field marks the data folder changed. */
class DataDirKeyListener extends KeyAdapter {
	final OptionsDialog.Preferences owner;

	DataDirKeyListener(final OptionsDialog.Preferences owner) {
		this.owner = owner;
	}

	@Override
	public void keyReleased(final KeyEvent e) {
		owner.dirty = true;
		owner.dataDirChanged = true;
		owner.validateFields();
	}
}
