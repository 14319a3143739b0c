package unnamed;

import javax.swing.SwingWorker;

/** Activates the licence of the activation dialog away from the event thread, then shows the result. */
class ActivateTask extends SwingWorker<Boolean, Void> {

    final ActivationDialog dialog;

    ActivateTask(final ActivationDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    protected Boolean doInBackground() {
        return dialog.license.activate();
    }

    @Override
    protected void done() {
        ActivationDialog.licenseUpdated = true;
        dialog.statusLabel.setText(" ");
        dialog.licenseButton.setEnabled(true);
        dialog.refreshView();
    }
}
