package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/** The height slider of the view settings: the settings go to the photo shown. */
class HeightListener implements ChangeListener {
	private final Runnable onChange;

	HeightListener(final ViewSettingsDialog owner) {
		this.onChange = owner::syncFromModel;
	}

	HeightListener(final PreferencesDialog owner) {
		this.onChange = owner::applyCurrentSettings;
	}

	@Override
	public void stateChanged(final ChangeEvent e) {
		onChange.run();
	}
}
