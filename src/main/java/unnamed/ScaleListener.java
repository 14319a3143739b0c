package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/** The scale slider of the view settings: the settings go to the photo shown. */
class ScaleListener implements ChangeListener {
	private final Runnable onChange;

	ScaleListener(final ViewSettingsDialog owner) {
		this.onChange = owner::syncFromModel;
	}

	@Override
	public void stateChanged(final ChangeEvent e) {
		onChange.run();
	}
}
