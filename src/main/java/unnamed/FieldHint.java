package unnamed;

import java.awt.Color;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.text.JTextComponent;

/** Shows a hint in grey in an empty text field while it has no focus; the hint is never taken as its text. */
public class FieldHint implements FocusListener {

	private final JTextComponent field;
	private final String hint;
	private final String emptyText;
	private final Color foreground;
	private boolean showing;

	/** @param emptyText the text the field holds when nothing was typed */
	public FieldHint(final JTextComponent field, final String hint, final String emptyText) {
		this.field = field;
		this.hint = hint;
		this.emptyText = emptyText;
		this.foreground = field.getForeground();
		field.addFocusListener(this);
		focusLost(null);
	}

	@Override
	public void focusGained(final FocusEvent e) {
		if (showing) {
			showing = false;
			field.setText(emptyText);
			field.setForeground(foreground);
		}
	}

	@Override
	public void focusLost(final FocusEvent e) {
		if (!showing && field.getText().equals(emptyText)) {
			showing = true;
			field.setForeground(Color.GRAY);
			field.setText(hint);
		}
	}
}
