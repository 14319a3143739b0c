package unnamed;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/** Enables the OK button of the key entry dialog while a key is typed in. */
class TextChangeListener implements DocumentListener {

	private final KeyEntryDialog dialog;

	TextChangeListener(final KeyEntryDialog dialog) {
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
