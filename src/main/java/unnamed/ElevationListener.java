package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/** The elevation slider of the preferences: the settings go to the photo shown. */
class ElevationListener implements ChangeListener {
	private final Runnable onChange;

	ElevationListener(final PreferencesDialog owner) {
		this.onChange = owner::applyCurrentSettings;
	}

	@Override
	public void stateChanged(final ChangeEvent e) {
		onChange.run();
	}
}
