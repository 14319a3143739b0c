package unnamed;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/** Checks the backup path of a converter window again whenever its text changes. */
class BackupPathListener implements DocumentListener {

	private final Runnable check;

	BackupPathListener(final ConverterWindow window) {
		check = window::updateBackupControls;
	}

	BackupPathListener(final MainFrame2 frame) {
		check = frame::updateBackupState;
	}

	@Override
	public void insertUpdate(final DocumentEvent e) {
		check.run();
	}

	@Override
	public void removeUpdate(final DocumentEvent e) {
		check.run();
	}

	@Override
	public void changedUpdate(final DocumentEvent e) {
		check.run();
	}
}
