package unnamed;

import javax.swing.SwingWorker;

/** Deactivates the licence of the activation dialog away from the event thread, then shows the result. */
class DeactivateTask extends SwingWorker<Boolean, Void> {

    final ActivationDialog dialog;

    DeactivateTask(final ActivationDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    protected Boolean doInBackground() {
        return dialog.license.deactivate();
    }

    @Override
    protected void done() {
        ActivationDialog.licenseUpdated = true;
        dialog.statusLabel.setText(" ");
        dialog.licenseButton.setEnabled(true);
        dialog.refreshView();
    }
}
