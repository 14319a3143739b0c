package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/** The first check box of the preferences: the settings go to the photo shown. */
class CheckBoxOneListener implements ChangeListener {
	private final Runnable onChange;

	CheckBoxOneListener(final PreferencesDialog owner) {
		this.onChange = owner::applyCurrentSettings;
	}

	@Override
	public void stateChanged(final ChangeEvent e) {
		onChange.run();
	}
}
