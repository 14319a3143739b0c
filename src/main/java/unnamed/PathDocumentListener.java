package unnamed;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/** Each edit of the source path of the scan import dialog checks its input again. */
class PathDocumentListener implements DocumentListener {
	final ScanImportDialog dialog;

	PathDocumentListener(final ScanImportDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void insertUpdate(final DocumentEvent e) {
		dialog.updateValidity();
	}

	@Override
	public void removeUpdate(final DocumentEvent e) {
		dialog.updateValidity();
	}

	@Override
	public void changedUpdate(final DocumentEvent e) {
		dialog.updateValidity();
	}
}
