package unnamed;

import javax.swing.SwingWorker;

/** Deactivates the licence of the product licence dialog away from the event thread, then shows the result. */
class DeactivationTask extends SwingWorker<Boolean, Void> {

	private final ProductLicenseDialog dialog;

	DeactivationTask(final ProductLicenseDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	protected Boolean doInBackground() {
		return dialog.manager.deactivate();
	}

	@Override
	protected void done() {
		ProductLicenseDialog.licenseUpdated = true;
		dialog.messageLabel.setText(" ");
		dialog.checkButton.setEnabled(true);
		dialog.refresh();
	}
}
