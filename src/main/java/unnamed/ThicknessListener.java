package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/** The thickness slider of the preferences: the settings go to the photo shown. */
class ThicknessListener implements ChangeListener {
	private final Runnable onChange;

	ThicknessListener(final PreferencesDialog owner) {
		this.onChange = owner::applyCurrentSettings;
	}

	@Override
	public void stateChanged(final ChangeEvent e) {
		onChange.run();
	}
}
