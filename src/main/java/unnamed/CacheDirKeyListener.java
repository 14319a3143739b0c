package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/** Typing in the cache folder field marks the cache folder changed. */
class CacheDirKeyListener extends KeyAdapter {
	final OptionsDialog.Preferences owner;

	CacheDirKeyListener(final OptionsDialog.Preferences owner) {
		this.owner = owner;
	}

	@Override
	public void keyReleased(final KeyEvent e) {
		owner.dirty = true;
		owner.cacheDirChanged = true;
		owner.validateFields();
	}
}
