package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/** The spacing slider of the view settings: the settings go to the photo shown. */
class SpacingListener implements ChangeListener {
	private final Runnable onChange;

	SpacingListener(final ViewSettingsDialog owner) {
		this.onChange = owner::syncFromModel;
	}

	SpacingListener(final PreferencesDialog owner) {
		this.onChange = owner::applyCurrentSettings;
	}

	@Override
	public void stateChanged(final ChangeEvent e) {
		onChange.run();
	}
}
