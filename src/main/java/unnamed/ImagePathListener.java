package unnamed;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/** Each edit of the image path of the import dialog checks its input again. */
class ImagePathListener implements DocumentListener {
	final ImageImportDialog dialog;

	ImagePathListener(final ImageImportDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void insertUpdate(final DocumentEvent e) {
		dialog.validateInput();
	}

	@Override
	public void removeUpdate(final DocumentEvent e) {
		dialog.validateInput();
	}

	@Override
	public void changedUpdate(final DocumentEvent e) {
		dialog.validateInput();
	}
}
