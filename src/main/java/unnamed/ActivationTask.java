package unnamed;

import javax.swing.SwingWorker;

/** Activates the licence of the product licence dialog away from the event thread, then shows the result. */
class ActivationTask extends SwingWorker<Boolean, Void> {

	private final ProductLicenseDialog dialog;

	ActivationTask(final ProductLicenseDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	protected Boolean doInBackground() {
		return dialog.manager.activate();
	}

	@Override
	protected void done() {
		ProductLicenseDialog.licenseUpdated = true;
		dialog.messageLabel.setText(" ");
		dialog.checkButton.setEnabled(true);
		dialog.refresh();
	}
}
