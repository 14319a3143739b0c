package unnamed;

import javax.swing.SwingWorker;

/** Activates the licence of the licence dialog away from the event thread, then shows the result. */
class ActivationWorker extends SwingWorker<Boolean, Void> {

    private final LicenseDialog dialog;

    ActivationWorker(final LicenseDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    protected Boolean doInBackground() {
        return dialog.licenseManager.activate(dialog.licenseManager.getLicenseKey());
    }

    @Override
    protected void done() {
        LicenseDialog.changed = true;
        dialog.lblLoadProgress.setText(" ");
        dialog.loadButton.setEnabled(true);
        dialog.refreshView();
    }
}
