package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/** The margin slider of the view settings: the settings go to the photo shown. */
class MarginListener implements ChangeListener {
	private final Runnable onChange;

	MarginListener(final ViewSettingsDialog owner) {
		this.onChange = owner::syncFromModel;
	}

	@Override
	public void stateChanged(final ChangeEvent e) {
		onChange.run();
	}
}
