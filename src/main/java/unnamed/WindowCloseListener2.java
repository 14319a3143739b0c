package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/** Closes the product licence dialog as its cancel button does. */
class WindowCloseListener2 extends WindowAdapter {

	private final ProductLicenseDialog dialog;

	WindowCloseListener2(final ProductLicenseDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void windowClosing(final WindowEvent e) {
		dialog.close();
	}
}
