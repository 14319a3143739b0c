package unnamed;

import javax.swing.InputVerifier;
import javax.swing.JComponent;

/** Leaving a field of the image import dialog checks its input again; the focus may always move on. */
class ImageFieldVerifier extends InputVerifier {
	final ImageImportDialog dialog;

	ImageFieldVerifier(final ImageImportDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public boolean verify(final JComponent input) {
		dialog.validateInput();
		return true;
	}
}
