package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/** A change of the settings dialog's snap check box is written to the shown element's display. */
class SnapBoxListener implements ChangeListener {
	final SettingsDialog2 dialog;

	SnapBoxListener(final SettingsDialog2 dialog) {
		this.dialog = dialog;
	}

	@Override
	public void stateChanged(final ChangeEvent e) {
		dialog.pushSettingsToModel();
	}
}
