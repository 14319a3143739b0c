package unnamed;

import java.awt.Color;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.JTextField;

/** A form's text field is highlighted while it has the focus; when it loses it, the views show what was typed. */
class FormFieldFocusListener extends FocusAdapter {
	private final JTextField field;
	private final AppRegistry registry;
	private Color background;

	FormFieldFocusListener(final JTextField field, final AppRegistry registry) {
		this.field = field;
		this.registry = registry;
	}

	@Override
	public void focusGained(final FocusEvent e) {
		background = field.getBackground();
		field.setBackground(Colors.focusBackground);
		field.selectAll();
	}

	@Override
	public void focusLost(final FocusEvent e) {
		field.setBackground(background);
		if (registry != null) {
			registry.refresh();
		}
	}
}
