package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/** The second check box of the preferences: the settings go to the photo shown. */
class CheckBoxTwoListener implements ChangeListener {
	private final Runnable onChange;

	CheckBoxTwoListener(final PreferencesDialog owner) {
		this.onChange = owner::applyCurrentSettings;
	}

	@Override
	public void stateChanged(final ChangeEvent e) {
		onChange.run();
	}
}
