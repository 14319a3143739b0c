package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/** The second option box of the view settings: the settings go to the photo shown. */
class OptionBListener implements ChangeListener {
	private final Runnable onChange;

	OptionBListener(final ViewSettingsDialog owner) {
		this.onChange = owner::syncFromModel;
	}

	@Override
	public void stateChanged(final ChangeEvent e) {
		onChange.run();
	}
}
