package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/** A move of a slider or check box of the settings dialog is written to the shown element's display. */
class MarginSliderListener implements ChangeListener {
	final SettingsDialog2 dialog;

	MarginSliderListener(final SettingsDialog2 dialog) {
		this.dialog = dialog;
	}

	@Override
	public void stateChanged(final ChangeEvent e) {
		dialog.pushSettingsToModel();
	}
}
