package unnamed;

import javax.swing.SwingWorker;

import org.apache.commons.io.FileUtils;

/** Gives the licence of the licence dialog back away from the event thread: its file goes, no edition stays. */
class DeactivationWorker extends SwingWorker<Boolean, Void> {

    private final LicenseDialog dialog;

    DeactivationWorker(final LicenseDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    protected Boolean doInBackground() {
        dialog.licenseManager.setMode(ActivationState.UNDEFINED);
        return FileUtils.deleteQuietly(dialog.licenseManager.getLicenseFile(false));
    }

    @Override
    protected void done() {
        LicenseDialog.changed = true;
        dialog.lblLoadProgress.setText(" ");
        dialog.loadButton.setEnabled(true);
        dialog.refreshView();
    }
}
