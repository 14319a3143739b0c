package unnamed;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/** Shows the current settings in the settings dialog each time it is shown. */
class DialogComponentListener extends ComponentAdapter {
	final SettingsDialog3 owner;

	DialogComponentListener(final SettingsDialog3 owner) {
		this.owner = owner;
	}

	@Override
	public void componentShown(final ComponentEvent e) {
		owner.loadSettings();
	}
}
