package unnamed;

import javax.swing.InputVerifier;
import javax.swing.JComponent;

/** Leaving a field of an import dialog checks the dialog's input again; the focus may always move on. */
class FieldVerifier extends InputVerifier {
	private final Runnable check;

	FieldVerifier(final ScanImportDialog dialog) {
		this.check = dialog::updateValidity;
	}

	FieldVerifier(final ImageImportDialog dialog) {
		this.check = dialog::validateInput;
	}

	@Override
	public boolean verify(final JComponent input) {
		check.run();
		return true;
	}
}
