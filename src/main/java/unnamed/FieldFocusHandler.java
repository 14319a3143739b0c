package unnamed;

import java.awt.Color;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.text.JTextComponent;

/** Marks the field that has the focus by its background and selects its text, so that typing replaces it. */
public class FieldFocusHandler extends FocusAdapter {

	private final JTextComponent field;
	private Color background;

	public FieldFocusHandler(final JTextComponent field, final AppContext2 context) {
		this.field = field;
	}

	@Override
	public void focusGained(final FocusEvent e) {
		background = field.getBackground();
		field.setBackground(Colors.focusBackground);
		field.selectAll();
	}

	@Override
	public void focusLost(final FocusEvent e) {
		if (background != null) {
			field.setBackground(background);
		}
	}
}
