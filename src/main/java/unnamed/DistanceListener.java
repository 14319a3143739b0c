package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/** A slider or check box of the view settings or the preferences: the settings go to the photo shown. */
class DistanceListener implements ChangeListener {
	private final Runnable onChange;

	DistanceListener(final ViewSettingsDialog owner) {
		this.onChange = owner::syncFromModel;
	}

	DistanceListener(final PreferencesDialog owner) {
		this.onChange = owner::applyCurrentSettings;
	}

	@Override
	public void stateChanged(final ChangeEvent e) {
		onChange.run();
	}
}
