package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/** Marks the chosen tab of the options window by its icon. */
class OptionsTabListener implements ChangeListener {
	final OptionsDialog.Preferences owner;

	OptionsTabListener(final OptionsDialog.Preferences owner) {
		this.owner = owner;
	}

	@Override
	public void stateChanged(final ChangeEvent e) {
		owner.updateTabIcons();
	}
}
