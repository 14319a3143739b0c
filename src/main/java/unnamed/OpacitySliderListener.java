package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/** A move of the settings dialog's opacity slider is written to the shown element's display. */
class OpacitySliderListener implements ChangeListener {
	final SettingsDialog2 dialog;

	OpacitySliderListener(final SettingsDialog2 dialog) {
		this.dialog = dialog;
	}

	@Override
	public void stateChanged(final ChangeEvent e) {
		dialog.pushSettingsToModel();
	}
}
