package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/** A move of the settings dialog's depth slider is written to the shown element's display. */
class DepthSliderListener implements ChangeListener {
	final SettingsDialog2 dialog;

	DepthSliderListener(final SettingsDialog2 dialog) {
		this.dialog = dialog;
	}

	@Override
	public void stateChanged(final ChangeEvent e) {
		dialog.pushSettingsToModel();
	}
}
