package unnamed;

import java.awt.Toolkit;

import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.text.JTextComponent;

/**
 * Keeps a text field from being left blank: a non-empty default is put back, else the focus stays in the field,
 * which shows the message as its tool tip until it holds text.
 */
class FieldValidator extends InputVerifier {
	private final JTextComponent field;
	private final String message;
	private final String defaultText;

	FieldValidator(final JTextComponent field, final String message, final String defaultText) {
		this.field = field;
		this.message = message;
		this.defaultText = defaultText == null ? "" : defaultText;
		field.setInputVerifier(this);
	}

	@Override
	public boolean verify(final JComponent input) {
		return !field.getText().isBlank();
	}

	@Override
	public boolean shouldYieldFocus(final JComponent source, final JComponent target) {
		if (verify(source)) {
			field.setToolTipText(null);
			return true;
		}
		if (!defaultText.isEmpty()) {
			field.setText(defaultText);
			return true;
		}
		field.setToolTipText(message);
		Toolkit.getDefaultToolkit().beep();
		return false;
	}
}
