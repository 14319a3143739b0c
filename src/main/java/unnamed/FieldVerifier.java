package unnamed;

import javax.swing.InputVerifier;
import javax.swing.JComponent;

/** Leaving a field of the scan import dialog checks its input again; the focus may always move on. */
class FieldVerifier extends InputVerifier {
	final ScanImportDialog dialog;

	FieldVerifier(final ScanImportDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public boolean verify(final JComponent input) {
		dialog.updateValidity();
		return true;
	}
}
