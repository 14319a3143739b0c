package unnamed;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/** Enables the OK button of the key dialog while a key is typed in. */
class FieldTextListener implements DocumentListener {

    final ServerKeyDialog dialog;

    FieldTextListener(final ServerKeyDialog dialog) {
        this.dialog = dialog;
    }

    private void update() {
        dialog.okButton.setEnabled(!dialog.keyField.getText().trim().isEmpty());
    }

    @Override
    public void insertUpdate(final DocumentEvent e) {
        update();
    }

    @Override
    public void removeUpdate(final DocumentEvent e) {
        update();
    }

    @Override
    public void changedUpdate(final DocumentEvent e) {
        update();
    }
}
