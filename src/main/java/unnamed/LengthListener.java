package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/** The length slider of the preferences: the settings go to the photo shown. */
class LengthListener implements ChangeListener {
	private final Runnable onChange;

	LengthListener(final PreferencesDialog owner) {
		this.onChange = owner::applyCurrentSettings;
	}

	@Override
	public void stateChanged(final ChangeEvent e) {
		onChange.run();
	}
}
