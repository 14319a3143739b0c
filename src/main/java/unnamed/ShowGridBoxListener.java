package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/** A change of the settings dialog's grid check box is written to the shown element's display. */
class ShowGridBoxListener implements ChangeListener {
	final SettingsDialog2 dialog;

	ShowGridBoxListener(final SettingsDialog2 dialog) {
		this.dialog = dialog;
	}

	@Override
	public void stateChanged(final ChangeEvent e) {
		dialog.pushSettingsToModel();
	}
}
