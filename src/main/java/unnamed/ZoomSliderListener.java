package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/** A move of the settings dialog's zoom slider is written to the shown element's display. */
class ZoomSliderListener implements ChangeListener {
	final SettingsDialog2 dialog;

	ZoomSliderListener(final SettingsDialog2 dialog) {
		this.dialog = dialog;
	}

	@Override
	public void stateChanged(final ChangeEvent e) {
		dialog.pushSettingsToModel();
	}
}
