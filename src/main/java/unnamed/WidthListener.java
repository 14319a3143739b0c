package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/** The width slider of the view settings: the settings go to the photo shown. */
class WidthListener implements ChangeListener {
	private final Runnable onChange;

	WidthListener(final ViewSettingsDialog owner) {
		this.onChange = owner::syncFromModel;
	}

	WidthListener(final PreferencesDialog owner) {
		this.onChange = owner::applyCurrentSettings;
	}

	@Override
	public void stateChanged(final ChangeEvent e) {
		onChange.run();
	}
}
