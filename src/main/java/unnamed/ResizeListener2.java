package unnamed;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/** Fills the product licence dialog with the state of the licence each time it is shown. */
class ResizeListener2 extends ComponentAdapter {

	private final ProductLicenseDialog dialog;

	ResizeListener2(final ProductLicenseDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void componentShown(final ComponentEvent e) {
		dialog.refresh();
	}
}
